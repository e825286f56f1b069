/*
 * Result of adding a cheat: a success flag plus an optional description, the code text, and the
 * separator placed between code parts. The one-argument constructor leaves all three strings null,
 * so readers of such a result must handle null.
 */
package com.norvinor.library.bean;

public class CheatAddResult {
    private boolean success;
    private String desc;
    private String cheatCode;
    //金手指的代码分隔符
    private String codeJoiner;

    public CheatAddResult(boolean success) {
        this.success = success;
    }

    public String getCheatCode() {
        return cheatCode;
    }

    public String getCodeJoiner() {
        return codeJoiner;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setCheatCode(String cheatCode) {
        this.cheatCode = cheatCode;
    }

    public void setCodeJoiner(String codeJoiner) {
        this.codeJoiner = codeJoiner;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public CheatAddResult(boolean success, String desc, String cheatCode, String codeJoiner) {
        this.success = success;
        this.desc = desc;
        this.cheatCode = cheatCode;
        this.codeJoiner = codeJoiner;
    }
}
