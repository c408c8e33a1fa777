package com.valrolix.io.j2me.cmail;

class Protocol$AsyncReader extends Thread
{
    /**
     * Takes two Protocol arguments and stores neither; run returns immediately.
     */
    Protocol$AsyncReader(final Protocol outer, final Protocol protocol) {
    }

    public void run() {
    }
}
