/*
 * Lists the device's launchable, non-system apps as they arrive one by one in AppScannedEvent
 * messages, sorts each into a game section or an "other" section using GameChecker, and lets the
 * user tap to add an app to the boost set. The boost set lives in boostGames and is stored as a
 * JSON array under "boost_games" in the global setting preference: onCreate loads it, and every
 * add rewrites it. Because onCreate loads it before any scan event is handled, apps already in the
 * set are never offered. installedApps records every accepted app, while recommendedApps and
 * otherApps back the two adapters and need refreshLists after each change. The activity registers
 * on EventBus in onCreate and unregisters in onDestroy.
 */
package com.bramerix.clean.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.mera.eomqi.supercleaner.R;
import com.bramerix.clean.ApplicationEx;
import com.bramerix.clean.helper.GameChecker;
import com.bramerix.clean.model.event.AppInstalledEvent;
import com.bramerix.clean.model.event.AppScannedEvent;
import com.bramerix.clean.model.event.BoostDataChangedEvent;
import com.bramerix.clean.model.event.ClearRecentEvent;
import com.bramerix.clean.model.event.GameAddedEvent;
import com.bramerix.clean.model.bean.AppInfo;
import com.bramerix.clean.view.ButtonFillet;
import com.bramerix.clean.view.ListViewForScrollView;
import com.bramerix.util.AppIconUtils;
import com.bramerix.util.ToastUtil;
import com.bramerix.util.StorageInfo;
import com.bramerix.util.fontIcon.FontIconDrawable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameBoostListActivity extends BaseActivity {
	/**
	 * installedApps holds every app accepted from the scan, including ones already boosted;
	 * recommendedApps and otherApps are the adapters' own lists, so edits show only after
	 * notifyDataSetChanged in refreshLists.
	 */
	private List installedApps, recommendedApps, otherApps;
	/**
	 * In-memory copy of the saved boost set; saveBoostGames writes exactly this list back,
	 * replacing whatever was stored.
	 */
	private List boostGames;
	private AQuery query;
	private ApplicationEx app;
	private StorageInfo appUtil;

	private NameComparator nameComparator;
	private ListViewForScrollView recommendList, otherAppsList;
	private AppListAdapter recommendAdapter, otherAdapter;
	Dialog shortcutDialog;
	private TextView scanText;
	/**
	 * Set true in onCreate and back to false when BoostDataChangedEvent arrives.
	 */
	private boolean scanning = false;

	/**
	 * Removes only the first entry with a matching package and refreshes both sections; if no
	 * entry matches, nothing changes and no refresh happens.
	 */
	private void removeFromList(List list, String pkg) {
		for (Iterator it = list.iterator(); it.hasNext();) {
			AppInfo app = (AppInfo) it.next();
			if (app.packageName.equals(pkg)) {
				// Removing through the list rather than the iterator is survivable only because
				// the loop breaks at once; another it.next() would throw
				// ConcurrentModificationException.
				list.remove(app);
				refreshLists();
				break;
			}
		}
	}

	/**
	 * A missing extra counts as add mode; only gameboost_manage_mode=true turns it off, which
	 * enables the shortcut broadcasts in onAddShortcut.
	 */
	private boolean isAddMode() {
		return !getIntent().getBooleanExtra("gameboost_manage_mode",
				false);
	}

	/**
	 * Linear scan by package name; a null package gives false.
	 */
	private boolean isBoostGame(String pkg) {
		if (pkg != null)
			for (Iterator it = boostGames.iterator(); it.hasNext();) {
				BoostGame bg = (BoostGame) it.next();
				if (bg.packageName.equals(pkg))
					return true;
			}
		return false;
	}

	/**
	 * Expects entries shaped like {"package":"pkg","time":millis}; packages no longer installed
	 * are skipped, so they disappear from storage at the next save. A malformed entry throws, and
	 * the catch keeps only the entries read before it.
	 */
	private void loadBoostGames() {
		String jsonValue = app.getGlobalSettingPreference().getString(
				"boost_games", "");
		boostGames.clear();
		if (!TextUtils.isEmpty(jsonValue))
			try {
				JSONArray arrGames = new JSONArray(jsonValue);
				for (int i = 0; i < arrGames.length(); i++) {
					JSONObject gameItem = arrGames.getJSONObject(i);
					String packageName = gameItem.getString("package");
					if (!StorageInfo.isAppInstalled(this, packageName))
						continue;
					Date addedTime = new Date(gameItem.getLong("time"));
					BoostGame game = new BoostGame();
					game.packageName = packageName;
					game.label = StorageInfo.getNameByPackage(this, packageName);
					game.icon = AppIconUtils.getPackageIcon(this, packageName);
					game.addedTime = addedTime;
					boostGames.add(game);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	/**
	 * Used to drop duplicate scan reports; any exception while scanning the list is swallowed and
	 * treated as "not present".
	 */
	private boolean isInInstalledList(String pkg) {
		try {
			for (Iterator it = installedApps.iterator(); it.hasNext();) {
				AppInfo ai = (AppInfo) it.next();
				if (ai.packageName.equals(pkg))
					return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Serialises the whole boostGames list; commit writes synchronously on the calling thread,
	 * which here is the main thread.
	 */
	private void saveBoostGames() {
		JSONArray arrGames = new JSONArray();
		try {
			JSONObject gameItem;
			BoostGame game;
			String jsonValue;
			for (Iterator it = boostGames.iterator(); it.hasNext();) {
				game = (BoostGame) it.next();
				if (!game.equals("appadditem")) {
					gameItem = new JSONObject();
					gameItem.put("package", game.packageName);
					gameItem.put("time", game.addedTime.getTime());
					arrGames.put(gameItem);
				}
			}
			jsonValue = arrGames.toString();
			app.getGlobalSettingPreference().edit()
			.putString("boost_games", jsonValue).commit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For each section, hides it when empty; otherwise it sorts the section by name and shows its
	 * size, e.g. 3 items give "3 Apps". Both adapters are notified in either case, so a section
	 * that just emptied also redraws.
	 */
	private void refreshLists() {
		if (recommendedApps.size() == 0) {
			query.id(R.id.recommendgames).gone();
		} else {
			query.id(R.id.recommendgames).visible();
			Collections.sort(recommendedApps, nameComparator);
			query.id(R.id.tv_recommendgamescount).text(recommendedApps.size() +" Apps");
		}
		recommendAdapter.notifyDataSetChanged();


		if (otherApps.size() == 0) {
			query.id(R.id.otherapps).gone();
		} else {
			query.id(R.id.otherapps).visible();
			Collections.sort(otherApps, nameComparator);
			query.id(R.id.tv_otherAppCount).text(otherApps.size() +" Apps");
		}
		otherAdapter.notifyDataSetChanged();

	}

	/**
	 * Launcher broadcasts are sent only outside add mode; the confirmation dialog and hiding the
	 * shortcut card happen in both modes.
	 */
	public void onAddShortcut(View v) {
		FlurryAgent.logEvent("游戏加速-创建快捷方式");
		if (!isAddMode()) {
			Intent shortcutTarget = new Intent(Intent.ACTION_MAIN);
			shortcutTarget.setComponent(new ComponentName(getPackageName(),
					GameBoostShortcutActivity.class.getName()));

			// Remove any existing shortcut before installing a new one
			Intent uninstallShortcut = new Intent();
			uninstallShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutTarget);
			uninstallShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.games));
			uninstallShortcut.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
			sendBroadcast(uninstallShortcut, null);

			// Recorded as created before the install broadcast is sent, with no confirmation from
			// the launcher.
			app.getGlobalSettingPreference().edit()
			.putBoolean("gameboost_shortcut_created", true).commit();
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.setClassName(GameBoostListActivity.this,
					GameBoostShortcutActivity.class.getName());
			// The shortcut opens GameBoostShortcutActivity with gameboost_work_mode set to false.
			shortcutIntent.putExtra("gameboost_work_mode", false);
			shortcutIntent.setAction(Intent.ACTION_MAIN);
			shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			Intent shortcut = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			shortcut.putExtra(
					Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(this,
							R.drawable.ic_shortcut));
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			shortcut.putExtra("duplicate", false); // 是否重复
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
					getString(R.string.games)); // 标题
			shortcut.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			GameBoostListActivity.this.sendBroadcast(shortcut);

		}
		// Showing a dialog on a finishing activity can throw a BadTokenException, so it is skipped
		// in that case.
		if (!isFinishing()) {
			shortcutDialog.show();
		}
		query.id(R.id.shortcut).gone();

	}

	public void onBack(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		onBack(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game_boost_list);
		query = new AQuery(this);
		app = ApplicationEx.getInstance();
		appUtil = new StorageInfo(this);
		installedApps = new ArrayList();
		recommendedApps = new ArrayList();
		otherApps = new ArrayList();

		boostGames = new ArrayList();
		
		nameComparator = new NameComparator();
		// EventBus throws if the same subscriber registers twice, hence the guard.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		recommendList = (ListViewForScrollView) findViewById(R.id.recomendgamelist);
		otherAppsList = (ListViewForScrollView) findViewById(R.id.otherappsList);
		// Each adapter wraps the activity's list object itself, not a copy, so later add and
		// remove calls on those lists feed the views.
		recommendAdapter = new AppListAdapter(this, recommendList, recommendedApps);
		recommendList.setAdapter(recommendAdapter);
		otherAdapter = new AppListAdapter(this, otherAppsList, otherApps);
		otherAppsList.setAdapter(otherAdapter);
		query.id(R.id.txtTitle).text(R.string.choosegame);
		query.id(R.id.font_icon_back).image(
			FontIconDrawable.inflate(this, R.xml.font_icon40));
		// AQuery's clicked(this, "name") calls the public method by name through reflection, so
		// renaming onBack or onAddShortcut breaks the click without a compile error.
		query.id(R.id.imgReturn).clicked(this, "onBack");
		query.id(R.id.btnAddShortcut).clicked(this, "onAddShortcut");
		scanText = (TextView) findViewById(R.id.scan_text);
		((TextView) findViewById(R.id.createshortcut)).setText(Html
				.fromHtml(getString(R.string.create_shortcut)));
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View shortcutView = inflater.inflate(R.layout.dialog_create_widget,
				null);
		new AQuery(shortcutView).id(R.id.txtShortCutTitle).text(
				R.string.gameboost);
		((TextView)shortcutView.findViewById(R.id.txtBoostIntro)).setText(Html.fromHtml(getString(R.string.gamefolder_intro)));
		shortcutDialog = new Dialog(this, R.style.ProcessCleanDialog);
		shortcutDialog.setContentView(shortcutView);
		shortcutDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		ButtonFillet btnCreate = (ButtonFillet) shortcutView
				.findViewById(R.id.btnCreateWidget);
		btnCreate.setText(getResources().getString(R.string.ok_string));
		btnCreate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shortcutDialog.dismiss();

			}
		});

		scanning = true;
		installedApps.clear();
		recommendedApps.clear();
		otherApps.clear();
		// Must run before scan results are handled, because onEventMainThread(AppScannedEvent)
		// consults boostGames to hide games already added.
		loadBoostGames();
		EventBus.getDefault().post(new ClearRecentEvent());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	/**
	 * Rejects null, system, already-seen, non-launchable and one named package, then updates the
	 * scan caption. For example, a launchable game not yet boosted goes into recommendedApps and
	 * installedApps; a boosted one goes only into installedApps.
	 */
	public void onEventMainThread(AppScannedEvent event) {

		try {
			AppInfo ai = event.getMessage();
			if (ai == null)
				return;
			if (ai.getType() == AppInfo.AppType.SYSTEM || isInInstalledList(ai.packageName))
				return;
			if (this.getPackageManager().getLaunchIntentForPackage(ai.packageName) == null){
				return;
			}
			if (ai.packageName.equals("com.quick.gamebooster"))
				return;
			scanText.setText(getString(R.string.uninstall_header_scan,
					ai.getName()));
			if (!isBoostGame(ai.packageName))
				if (GameChecker.isGame(this, ai.packageName)) {
					recommendedApps.add(ai);
				} else {
					otherApps.add(ai);
				}
			// Kept even for boosted apps so a later AppInstalledEvent can find and re-offer the
			// package.
			installedApps.add(ai);
			refreshLists();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the scan view: hides the progress strip and scrolls back to the top of the lists.
	 */
	public void onEventMainThread(BoostDataChangedEvent event) {
		
		scanning = false;
		query.id(R.id.scan_layout).visibility(View.GONE);
		((ScrollView) findViewById(R.id.scrollView)).smoothScrollTo(0, 0);
	}

	/**
	 * Only re-offers a package already in installedApps and not offered yet. A package the scan
	 * never reported is ignored here.
	 */
	public void onEventMainThread(AppInstalledEvent event) {
		for (Iterator it = installedApps.iterator(); it.hasNext();) {
			AppInfo ai = (AppInfo) it.next();
			if (ai == null)
				continue;
			if (!TextUtils.isEmpty(ai.packageName) && ai.packageName.equals(event.packageName)){
				// contains relies on AppInfo equality; an app already shown in either section is
				// left alone.
				if (recommendedApps.contains(ai) || otherApps.contains(ai)) {
					break;
				}
				if (GameChecker.isGame(this, event.packageName)){
					recommendedApps.add(ai);
				} else {
					otherApps.add(ai);
				}
				
				refreshLists();
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			PackageManager packageManager = getPackageManager();
			ActivityInfo actInfo = packageManager.getActivityInfo(
					getComponentName(), 0);
			String title = actInfo.loadLabel(packageManager).toString();
			String appName = getResources().getString(
					R.string.app_name);
			// The analytics event name is the activity label. When the label is empty or equals
			// the app name, the simple class name is used instead, e.g.
			// "com.bramerix.clean.activity.GameBoostListActivity" gives "GameBoostListActivity".
			// Lookup failures are ignored.
			if (title != null && !"".equals(title)
					&& !appName.equals(title)) {
				FlurryAgent.logEvent(title);
			} else {
				FlurryAgent.logEvent(actInfo.name.substring(actInfo.name
						.lastIndexOf(".") + 1));
			}

		} catch (Exception e) {
		}
		// Add mode always hides the shortcut card; otherwise it shows unless the caller passed
		// showcreateshortcut=false, the default being true.
		if (isAddMode()) {
			query.id(R.id.shortcut).gone();
		} else if (getIntent().getBooleanExtra("showcreateshortcut", true))
			query.id(R.id.shortcut).visible();
		else
			query.id(R.id.shortcut).gone();
	}

	/**
	 * Caches a row's child views; it is stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	private static final class ViewHolder {
		LinearLayout container;
		ImageView iconView, addButton;
		TextView nameView;
	}

	/**
	 * The listView field is stored but getView inflates through the activity's inflater; item ids
	 * are simply positions.
	 */
	private final class AppListAdapter extends BaseAdapter {
		private Context context;
		private ListView listView;
		private List items;
		private View.OnClickListener clickListener;

		public AppListAdapter(Context context, ListView listView, List items) {
			this.context = context;
			this.listView = listView;
			this.items = items;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		/**
		 * Returns null when the package is unknown or loading fails; GET_UNINSTALLED_PACKAGES also
		 * finds packages removed with their data kept.
		 */
		protected final Drawable getPackageIcon(String pkgName) {
			Drawable icon = null;
			try {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo appInfo = pm.getApplicationInfo(pkgName,
						PackageManager.GET_UNINSTALLED_PACKAGES);
				if (appInfo != null) {
					icon = appInfo.loadIcon(pm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return icon;
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			if (convertView == null) {
				view = getLayoutInflater().inflate(
						R.layout.gameboost_list_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.container = (LinearLayout) view.findViewById(R.id.front);
				viewHolder.iconView = (ImageView) view.findViewById(R.id.process_icon);
				viewHolder.addButton = (ImageView) view.findViewById(R.id.addBtn);
				viewHolder.nameView = (TextView) view
						.findViewById(R.id.tv_processname);
				view.setTag(viewHolder);
			} else {
				view = convertView;
			}
			// The holder is read from the tag on both paths; it is created only when a new row is
			// inflated.
			viewHolder = (ViewHolder) view.getTag();

			AppInfo ai = (AppInfo) items.get(position);

			try {
				if (ai == null)
					viewHolder.iconView
							.setImageResource(android.R.drawable.sym_def_app_icon);
				else {
					// The icon is loaded once and cached on the AppInfo, so later scrolling reuses
					// it.
					if (ai.icon == null)
						ai.icon = getPackageIcon(ai.getPkgName());
					if (ai.icon != null)
						viewHolder.iconView.setImageDrawable(ai.icon);
					else
						viewHolder.iconView
								.setImageResource(android.R.drawable.sym_def_app_icon);
				}
			} catch (Exception ex) {
				viewHolder.iconView
						.setImageResource(android.R.drawable.sym_def_app_icon);
			}
			viewHolder.nameView.setText(ai.getName());
			// All rows share one listener; the row's AppInfo travels in the button's tag, which is
			// rewritten each time the row is rebound.
			viewHolder.addButton.setOnClickListener(clickListener);
			viewHolder.addButton.setTag(ai);
			return view;
		}

		{
			// Adds the tapped app to the boost games and removes it from the lists
			clickListener = new View.OnClickListener() {

				@Override
				public final void onClick(final View v) {
					AppInfo ai = (AppInfo) v.getTag();
					String pkg = ai.packageName;
					try {
						// Adds the app only if it has a package, isn't already boosted and still
						// has a launch intent; the toast is shown in every case, including when
						// nothing was added.
						if (pkg != null && !isBoostGame(pkg)
								&& GameBoostListActivity.this.getPackageManager()
								.getLaunchIntentForPackage(pkg) != null) {
							BoostGame game = new BoostGame();
							game.packageName = pkg;
							game.label = StorageInfo.getNameByPackage(
									GameBoostListActivity.this, pkg);
							game.icon = AppIconUtils.getPackageIcon(
									GameBoostListActivity.this, pkg);
							game.addedTime = new Date(
									System.currentTimeMillis());
							boostGames.add(game);
							// Each removeFromList call that finds the package refreshes the lists,
							// so up to three refreshes run for one tap.
							removeFromList(recommendedApps, pkg);
							removeFromList(otherApps, pkg);
							removeFromList(installedApps, pkg);
							// Saved before GameAddedEvent is posted, so subscribers reading the
							// preference see the new game.
							saveBoostGames();
							EventBus.getDefault().post(new GameAddedEvent(pkg));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					ToastUtil.showToast(
							GameBoostListActivity.this,
							getResources().getString(R.string.add_game_tip,
									ai.name));
				}
			};
		}
	}

	/**
	 * Only packageName and addedTime are persisted; label and icon are filled on load and on add.
	 */
	public final class BoostGame {
		String packageName;
		String label;
		Drawable icon;
		Date addedTime;
	}

	/**
	 * Orders by getName with case-sensitive String.compareTo, so "Zoom" sorts before "angry"
	 * because 'Z' is 90 and 'a' is 97; a null item or null name compares as equal.
	 */
	public final class NameComparator implements Comparator {

		@Override
		public final int compare(Object lhs, Object rhs) {
			if (lhs == null || rhs == null)
				return 0;
			if (lhs instanceof AppInfo && rhs instanceof AppInfo) {
				if (((AppInfo) lhs).getName() == null
						|| ((AppInfo) rhs).getName() == null)
					return 0;
				return ((AppInfo) lhs).getName().compareTo(
						((AppInfo) rhs).getName());
			}
			return ((AppInfo) lhs).getName().compareTo(
					((AppInfo) rhs).getName());
		}
	}

}
