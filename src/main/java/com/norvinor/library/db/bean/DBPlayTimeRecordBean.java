/*
 * An immutable row value. All five fields are final and set once by the constructor, so a changed
 * record needs a new bean.
 */
package com.norvinor.library.db.bean;

/**
 * 数据表playTimeRecord实体类：一次游戏的开始时间与累计时长（毫秒）
 */
public class DBPlayTimeRecordBean {

    private final int id;
    private final long gameId;
    private final String gameName;
    private final long playStartTime;
    private final long playTimeCount;

    public DBPlayTimeRecordBean(int id, long gameId, String gameName, long playStartTime, long playTimeCount) {
        this.id = id;
        this.gameId = gameId;
        this.gameName = gameName;
        this.playStartTime = playStartTime;
        this.playTimeCount = playTimeCount;
    }
}
