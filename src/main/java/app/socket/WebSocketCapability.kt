package app.socket

import vj.f_2

object WebSocketCapability : f_2<Unit> {
    /**
     * Gives a fixed name in logs instead of the default class-and-hash text.
     */
    override fun toString(): String = "WebSocketCapability"
}
