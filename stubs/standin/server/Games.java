/*
 * Part of the stand-in game server (see StandInServer): the games played and the prizes won, which
 * the game, game-record and prize areas share. It has no endpoints of its own. Field names follow
 * the app's GameRecordBean and AwardRecordBean.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;

public class Games implements Area {

    public static class Game {
        public final long id;
        public final String gameCode;
        public final Core.User user;
        public final RoomArea.Room room;
        public final RoomArea.Machine machine;
        public final long createAt = System.currentTimeMillis();
        /** The control frames the player sent, in order. */
        public final List<Integer> frames = new ArrayList<>();
        public boolean over;
        public long gameOverAt;
        public Boolean isSuccess;
        public String videoUrl;
        /** GameRecordBean.WORKORDERRESULT_*: the appeal's state. */
        public int workorderResult;

        Game(long id, Core.User user, RoomArea.Room room, RoomArea.Machine machine) {
            this.id = id;
            this.gameCode = "G" + id;
            this.user = user;
            this.room = room;
            this.machine = machine;
        }
    }

    public static class Award {
        public final long id;
        public final Core.User user;
        public final Game game;
        public final long createAt = System.currentTimeMillis();
        /** AwardRecordBean.STATE_*. */
        public int status;

        Award(long id, Core.User user, Game game) {
            this.id = id;
            this.user = user;
            this.game = game;
        }
    }

    private final List<Game> games = new ArrayList<>();
    private final List<Award> awards = new ArrayList<>();

    @Override
    public void register(StandInServer server) {
    }

    public synchronized Game newGame(Core.User user, RoomArea.Room room, RoomArea.Machine machine) {
        Game game = new Game(games.size() + 1, user, room, machine);
        games.add(game);
        return game;
    }

    /** Every game, oldest first. */
    public synchronized List<Game> games() {
        return new ArrayList<>(games);
    }

    public synchronized Game game(long id) {
        return id >= 1 && id <= games.size() ? games.get((int) id - 1) : null;
    }

    /** The user's games, newest first. */
    public synchronized List<Game> games(Core.User user) {
        List<Game> mine = new ArrayList<>();
        for (int i = games.size() - 1; i >= 0; i--) {
            if (games.get(i).user == user) {
                mine.add(games.get(i));
            }
        }
        return mine;
    }

    public synchronized Award newAward(Game game) {
        Award award = new Award(awards.size() + 1, game.user, game);
        awards.add(award);
        return award;
    }

    public synchronized Award award(long id) {
        return id >= 1 && id <= awards.size() ? awards.get((int) id - 1) : null;
    }

    /** The user's prizes, newest first. */
    public synchronized List<Award> awards(Core.User user) {
        List<Award> mine = new ArrayList<>();
        for (int i = awards.size() - 1; i >= 0; i--) {
            if (awards.get(i).user == user) {
                mine.add(awards.get(i));
            }
        }
        return mine;
    }
}
