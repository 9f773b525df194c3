/*
 * Builds the burn-in page in code: a titled page from KwTitleBar.newPage, then either one text
 * line when no task is stored or a ListView with one text row per task. Each row joins the brand
 * and model name, the remaining time as hh:mm:ss and the progress percent. The rows come from
 * BurnTaskManager's copy at view creation, so later task updates show only when the view is
 * created again.
 */
package cn.zenrevik.ui.burn;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import cn.zenrevik.ui.burn.bean.BurnStatus;
import cn.zenrevik.ui.burn.utils.BurnTaskManager;
import cn.zenrevik.ui.burn.utils.BurnUtils;
import cn.zenrevik.ui.common.KwTitleBar;

/**
 * The earphone burn-in page: the user's burn-in tasks with their earphone, remaining time and
 * progress.
 */
public class BurnMachineFragment extends BurnBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = KwTitleBar.newPage(inflater.getContext(), "煲机");

        List<BurnStatus.BurnInfo> tasks = BurnTaskManager.getBurnTasks();
        if (tasks.isEmpty()) {
            TextView empty = new TextView(inflater.getContext());
            empty.setText("还没有煲机任务");
            root.addView(empty);
            return root;
        }
        String[] rows = new String[tasks.size()];
        for (int i = 0; i < tasks.size(); i++) {
            BurnStatus.BurnInfo info = tasks.get(i);
            // A task without a plan counts as a total of 0 seconds.
            int total = info.burnPlan == null ? 0 : info.burnPlan.totalTime;
            // Clamped at 0, so burning past the plan shows no time left. For example, a total of
            // 7200 with 1800 burned gives 5400, shown as 01:30:00, while 4000 burned on a
            // 3600-second plan gives 0.
            int remain = Math.max(0, total - info.userBurnInTime);
            rows[i] = BurnUtils.getBrandMoudleName(info.userBrandName, info.userBrandModuleName)
                    + "  剩余 " + BurnUtils.formatRemainTime(remain) + "  " + info.performanceNum + "%";
        }
        ListView listView = new ListView(inflater.getContext());
        listView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), android.R.layout.simple_list_item_1, rows));
        // A height of 0 with weight 1 gives the list the room left along the page's layout.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }
}
