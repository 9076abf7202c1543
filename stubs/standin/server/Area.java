/*
 * Part of the stand-in game server (see StandInServer): one area of endpoints with its own state.
 */
package standin.server;

public interface Area {
    /**
     * Adds the area's endpoints to the server's routes; the area can keep the server for its core.
     */
    void register(StandInServer server);
}
