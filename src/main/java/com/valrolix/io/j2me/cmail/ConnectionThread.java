/*
 * Thread whose constructor takes one Protocol and whose run body is empty.
 */
package com.valrolix.io.j2me.cmail;

class ConnectionThread extends Thread
{
    ConnectionThread(final Protocol protocol) {
    }

    public void run() {
    }
}
