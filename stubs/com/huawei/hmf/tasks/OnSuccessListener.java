// Stand-in for HMS tasks (com.huawei.hmf.tasks.OnSuccessListener): called with the result of a successful task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
