/*
 * Integer codes that select which list to query: all entries, coin-inserted entries, or the user's
 * own.
 */
package com.dorrono.clawcrane;

public class ListFilter {
    /**
     * 查询全部
     */
    public static final int _all = 0;
    /**
     * 查询投币的
     */
    public static final int coin = 1;
    /**
     * 查询自己的
     */
    public static final int user = 2;
}
