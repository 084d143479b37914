package calbelia.mafamily.act.eye;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.calbelia.mafamily.R;
import com.melvador.java.utils.TimeUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.adapter.AppExAdapter;
import calbelia.mafamily.db.model.AppDetailModel;
import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 应用使用详情 (from MyTaskActivity): today's app use on this phone, as logged in AppDetailModel.
 * One group per app with its total time; the group's child is the 24-hour timeline
 * (UITimeOccursControl) of its spans.
 */
public class HistoryTimeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_history_time);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Map<String, List<AppInfo>> byApp = new LinkedHashMap<String, List<AppInfo>>();
		List<AppInfo> spans = AppDetailModel.queryAppDetails(this);
		if (spans != null) {
			for (AppInfo app : spans) {
				if (!TimeUtils.isToday(app.getStartTime()))
					continue;
				List<AppInfo> group = byApp.get(app.getPackageName());
				if (group == null) {
					group = new ArrayList<AppInfo>();
					byApp.put(app.getPackageName(), group);
				}
				group.add(app);
			}
		}
		List<List<AppInfo>> groups = new ArrayList<List<AppInfo>>(byApp.values());
		((ExpandableListView) findViewById(R.id.appLv)).setAdapter(new AppExAdapter(this, groups));
		findViewById(R.id.emptyTv).setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
	}

	public void backOnClick(View v) {
		finish();
	}
}
