// Stand-in for HMS tasks (com.huawei.hmf.tasks.OnFailureListener): called with the error of a failed task.
package com.huawei.hmf.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
