// Small stand-in for XUpdate (update failure listener), written from this app's callers.
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateException;

public interface OnUpdateFailureListener {
    void onFailure(UpdateException error);
}
