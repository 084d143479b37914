/*
 * Holds six int values named commend, device, fence, login, member and policy. Its only
 * constructor sets them all together, and each can then be read or replaced on its own.
 */
package calbelia.mafamily.entity;

public class RefreshInterfaceEntity {

    private int commend;
    private int device;
    private int fence;
    private int login;
    private int member;
    private int policy;

    /**
     * The parameters run commend, fence, policy, member, device, login, which is not the
     * declaration order. All of them are ints, so passing them in field order compiles and
     * silently assigns the wrong values.
     */
    public RefreshInterfaceEntity(int commend, int fence, int policy,
            int member, int device, int login) {
        super();
        this.commend = commend;
        this.fence = fence;
        this.policy = policy;
        this.member = member;
        this.device = device;
        this.login = login;
    }

    public int getCommend() {
        return commend;
    }

    public int getDevice() {
        return device;
    }

    public int getFence() {
        return fence;
    }

    public int getLogin() {
        return login;
    }

    public int getMember() {
        return member;
    }

    public int getPolicy() {
        return policy;
    }

    public void setCommend(int commend) {
        this.commend = commend;
    }

    public void setDevice(int device) {
        this.device = device;
    }

    public void setFence(int fence) {
        this.fence = fence;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public void setMember(int member) {
        this.member = member;
    }

    public void setPolicy(int policy) {
        this.policy = policy;
    }

}
