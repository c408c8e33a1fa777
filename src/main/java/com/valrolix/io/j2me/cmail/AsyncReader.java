/*
 * Thread whose constructor takes two Protocol arguments and whose run body is empty.
 */
package com.valrolix.io.j2me.cmail;

class AsyncReader extends Thread
{
    AsyncReader(final Protocol outer, final Protocol protocol) {
    }

    public void run() {
    }
}
