/*
 * Pairs a parent id with a mutable flag recording whether that parent has been handled; both
 * values are set in the constructor and can be changed later.
 */
package hu.welvirel.onlineradioapplication.model;

public class SyncStateHolder {
    String parentId;
    boolean handled;

    public SyncStateHolder(String parentId, boolean handled) {
        this.parentId = parentId;
        this.handled = handled;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public boolean isHandled() {
        return handled;
    }

    public void setHandled(boolean handled) {
        this.handled = handled;
    }
}
