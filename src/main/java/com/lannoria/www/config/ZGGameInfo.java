/*
 * Plain holder for the game ids and version built by ZGBaseConfig.getGameInfo. Setting the game id
 * also overwrites the charge id, so a different charge id must be set afterwards.
 */
package com.lannoria.www.config;

import com.melrevo.utils.KVCacheUtils;

public class ZGGameInfo {
    private int gameId;
    private int gameVersion;
    private int chargeGameId;
    private int embdeGameId;

    public ZGGameInfo() {
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
        setChargeGameId(gameId);
    }

    /**
     * Zero is treated as no version, so the field and the cached value are left untouched. Any
     * other value is also stored as a string under GAME_CACHE_INFO / gameVersion.
     */
    public void setGameVersion(int gameVersion) {
        if (gameVersion == 0) {
            return;
        }
        this.gameVersion = gameVersion;
        KVCacheUtils.getInstance().saveData("GAME_CACHE_INFO", "gameVersion", String.valueOf(gameVersion));
    }

    public int getChargeGameId() {
        return chargeGameId;
    }

    public int getEmbdeGameId() {
        return embdeGameId;
    }

    public int getGameId() {
        return gameId;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setChargeGameId(int chargeGameId) {
        this.chargeGameId = chargeGameId;
    }

    public void setEmbdeGameId(int embdeGameId) {
        this.embdeGameId = embdeGameId;
    }

}
