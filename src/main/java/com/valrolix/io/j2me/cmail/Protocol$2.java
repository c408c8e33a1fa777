package com.valrolix.io.j2me.cmail;

class Protocol$2 extends Thread
{
    /**
     * Takes the owning Protocol but does not keep it; run does nothing.
     */
    Protocol$2(final Protocol protocol) {
    }

    public void run() {
    }
}
