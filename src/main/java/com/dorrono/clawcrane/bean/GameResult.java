package com.dorrono.clawcrane.bean;

/**
 * Result of one game: numeric result, game id, status code and share data. It has helpers that
 * read the code and the result value.
 */
public  class GameResult extends BaseResult {
    public static final String CODE_INSUFFICIENT_BALANCE = "COIN_NOT_ENOUGH";
    public static final String CODE_OBTAIN_AWARD = "OBTAIN_AWARD";
    public static final String GET_RESULT_FAILED="GET_GAME_RESULT_FAIL";
    private long gameResult;
    private long gameId;
    private String code;
    private ShareBean share;

    public long getGameResult() {
        return gameResult;
    }

    public void setGameResult(long gameResult) {
        this.gameResult = gameResult;
    }

    public long getGameId() {
        return gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    /**
     * The constant comes first in the comparison, so a null code gives false rather than an
     * exception.
     */
    public boolean isInSufficientCoin(){
        return CODE_INSUFFICIENT_BALANCE.equals(code);
    }

    /**
     * Only a strictly positive result counts as an award: 3 gives true, while 0 or -1 give false.
     */
    public boolean obtainAwarded() {
        return gameResult > 0;
    }

    public boolean getResultFailed()
    {
        // Compares the code in the same null-tolerant way as isInSufficientCoin.
        return GET_RESULT_FAILED.equals(code);
    }
}
