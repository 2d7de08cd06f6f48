/*
 * Stand-in for the 4399 operate SDK (a sign-in and billing platform, not rebuilt here):
 * the signed-in platform account.
 */
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String name;
    private final String state;
    String phone;

    User(String uid, String name, String state) {
        this.uid = uid;
        this.name = name;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return name;
    }

    /** The access token of this sign-in. */
    public String getState() {
        return state;
    }

    @Override
    public String toString() {
        return "User{uid=" + uid + ", name=" + name + ", state=" + state + "}";
    }
}
