/*
 * Wraps the game-start and game-over API calls, and picks an icon for a failed game. startGame
 * posts to GAME_START and forwards finish, success and error to whichever of its three listeners
 * are non-null. requestGameOver posts to GAME_OVER and only logs the outcome. Both go through
 * MagicApiRequest's enqueue, so results arrive through callbacks rather than return values.
 */
package com.dorrono.clawcrane.room;

import com.android.volley.VolleyError;
import com.dorrono.clawcrane.R;
import com.dorrono.clawcrane.bean.GameResult;
import com.dorrono.clawcrane.bean.GameStartBean;
import com.dorrono.clawcrane.http.ApiUrls;
import com.dorrono.clawcrane.http.MagicApiRequest;
import com.dorrono.libs.basiclib.Logger2;

public class GameUtil {
    public interface OnGameStartFinishListener {
        void onGameStartFinish();
    }

    public interface OnGameStartResponseListener {
        void onGameStartResponse(GameStartBean gameStartBean);
    }

    public interface OnGameStartErrorListener {
        void onGameStartError(VolleyError error);
    }

    public static void requestGameOver(String gameId) {
        // The game id fills the GAME_OVER format. The outcome is only logged, so the caller is not
        // told whether it succeeded.
        MagicApiRequest.newBuilder(GameResult.class).post(String.format(ApiUrls.GAME_OVER, gameId))
                .setFinishListener(() -> Logger2.debug("gameOver finish"))
                .setListener(result -> Logger2.debug("gameOver success : " + result.isSuccess() + ", coin : " + result.isInSufficientCoin()))
                .setErrorListener(error -> Logger2.debug("gameOver error"))
                .enqueue();
    }

    public static void startGame(String machineId, String userId, OnGameStartFinishListener finishListener, OnGameStartResponseListener responseListener, OnGameStartErrorListener errorListener) {
        // format receives userId before machineId, the reverse of the parameter order, and must
        // match the placeholders in GAME_START.
        MagicApiRequest.newBuilder(GameStartBean.class).post(String.format(ApiUrls.GAME_START, userId, machineId))
                .setFinishListener(() -> {
                    // Each listener may be null; a null listener is simply skipped.
                    if (finishListener != null) {
                        finishListener.onGameStartFinish();
                    }
                })
                .setListener(gameStartBean -> {
                    if (responseListener != null) {
                        responseListener.onGameStartResponse(gameStartBean);
                    }
                })
                .setErrorListener(error -> {
                    if (errorListener != null) {
                        errorListener.onGameStartError(error);
                    }
                }).enqueue();
    }

    public static int randomFailedIcon() {
        int[] iconIds = {
                R.drawable.icon_playing_failed_1,
                R.drawable.icon_playing_failed_2,
                R.drawable.icon_playing_failed_3,};
        // Math.random() returns a value in [0, 1), so the index is 0 to 2. For example, 0.7 * 3 =
        // 2.1 truncates to 2.
        return iconIds[(int) (Math.random() * iconIds.length)];
    }
}
