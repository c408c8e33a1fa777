/*
 * Thread with an empty run body.
 */
package com.valrolix.io.j2me.cmail;

class IdleThread extends Thread
{
    public void run() {
    }
}
