/*
 * Applies a web filtering setting by removing URL prefixes repeated across the white and black
 * lists, clearing the stored filter table, and writing each remaining prefix with its list type.
 * It then starts or stops the log-polling service depending on whether either list was present.
 * The polling service is driven by intents to the same service class: one with no extra to start
 * it, one with STOP_REQ, and one with UPDATE_REQ. Other methods report whether filtering is
 * active, which needs both the polling preference and at least one filter row. They can also ask
 * the service to refresh when a default browser package is enabled, and turn pending setting-log
 * rows into an event sequence, marking those rows uploaded.
 */
package jp.co.telvezo.bizagent.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import jp.co.telvezo.bizagent.entity.WebFilteringEntity;
import jp.co.telvezo.bizagent.entity.WebFilteringTable;
import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.provider.AgentLogColumns;
import jp.co.telvezo.bizagent.provider.AgentLogProvider;
import jp.co.telvezo.bizagent.provider.RestrictProvider;
import jp.co.telvezo.bizagent.service.FilterLogWatchService;
import jp.co.telvezo.bizagent.util.BrowserInformation;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting.BlackList;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting.UrlPattern;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting.WebFilteringTypes;
import jp.co.telvezo.bizagent.webapi.WebFilteringSetting.WhiteList;
import jp.co.telvezo.bizagent.webapi.setting.EventSequence;
import jp.co.telvezo.bizagent.webapi.setting.WebFilteringEventProperty;
import jp.co.telvezo.bizagent.webapi.setting.WebFilteringEventSequence;

/**
 * Webフィルタリングのコントローラークラス
 */
public class WebFilteringController
{
	/**
	 * Filter table queried by nowWebFiltering; any row of either list type counts as filtering
	 * being active.
	 */
	private final Uri WEBFILTER_URI;
	private final Uri SETTING_LOG_URI;
	private Context mContext;

	public WebFilteringController(Context context)
	{
		mContext = context;
		WEBFILTER_URI = RestrictProvider.WEBFILTER_URI(mContext);
		SETTING_LOG_URI = AgentLogProvider.SETTING_LOG_URI(mContext);
	}

	/**
	 * Webフィルタリング設定を適用する。
	 *
	 * @param webFilteringSetting Webフィルタリング設定
	 * @return 全てのURLプレフィックスの保存に成功した場合にはtrue。失敗した場合にはfalse
	 */
	public boolean applyWebFilteringSetting(WebFilteringSetting webFilteringSetting)
	{
		// A null setting returns before deleteAllFilter, so the previously stored filters stay
		// untouched.
		if (null == webFilteringSetting)
		{
			return false;
		}

		// Both lists are read before duplicateCheck runs, and duplicateCheck removes entries from
		// the very lists these getters return.
		WhiteList whiteList = webFilteringSetting.getWhiteList();
		BlackList blackList = webFilteringSetting.getBlackList();
		// 重複削除
		duplicateCheck(whiteList, blackList);

		// いったん全削除
		WebFilteringTable.deleteAllFilter(mContext);

		// nowWhite and nowBlack record that a list object was present, not that it had entries.
		// resWhite and resBlack start true, so an absent list never counts as a failed save.
		boolean nowWhite = false;
		boolean nowBlack = false;
		boolean resWhite = true;
		boolean resBlack = true;

		if (null != whiteList)
		{
			List<UrlPattern> whitePattern = whiteList.getPermittedPatterns();

			// 登録するものがなければemptyを登録する
			if ((null == whitePattern) || (whitePattern.isEmpty()))
			{
				// A present whitelist with no patterns still gets one empty-prefix row of type
				// URL_WHITE_LIST, so the table is not left empty for that list.
				UrlPattern empty = UrlPattern.emptyUrl();
				whitePattern = Collections.singletonList(empty);
			}
			resWhite = registerFilter(whitePattern, WebFilteringTypes.URL_WHITE_LIST);
			nowWhite = true;
		}
		if (null != blackList)
		{
			List<UrlPattern> blackPattern = blackList.getProhibitedPatterns();
			// The blacklist gets no placeholder row; a null pattern list writes nothing and is
			// reported as success.
			resBlack = registerFilter(blackPattern, WebFilteringTypes.URL_BLACK_LIST);
			nowBlack = true;
		}

		// For example, with no whitelist but a blacklist present, the service is started; with
		// both absent, it is stopped and the table stays empty.
		if (nowWhite | nowBlack)
		{
			startFilterService();
		}
		else
		{
			stopFilterService();
		}

		// Any failed insert in either list makes the result false, but rows already inserted are
		// not rolled back.
		boolean saved = resWhite & resBlack;
		return saved;
	}

	/**
	 * Webログイベントのポーリングサービスを起動する。
	 */
	public void startFilterService()
	{
		Intent serviceIntent = new Intent(mContext, FilterLogWatchService.class);
		mContext.startService(serviceIntent);
	}

	/**
	 * Webログイベントのポーリングサービスを停止する。
	 */
	public void stopFilterService()
	{
		Intent serviceIntent = new Intent(mContext, FilterLogWatchService.class);
		// Stopping is also delivered through startService, so the service sees it as a start
		// command carrying STOP_REQ.
		serviceIntent.putExtra("STOP_REQ", true);
		mContext.startService(serviceIntent);
	}

	/**
	 * ホワイトブラックリストをDBに登録する。
	 *
	 * @param patterns URLパターン
	 * @param type フィルタタイプ
	 * @return 登録に成功した場合はtrue
	 */
	private boolean registerFilter(List<UrlPattern> patterns, WebFilteringTypes type)
	{
		if (null == patterns)
		{
			return true;
		}

		boolean result = true;
		for (UrlPattern pattern : patterns)
		{
			// Null entries are skipped. A failed insert, shown by a null URI, does not stop the
			// loop, so the remaining patterns are still written.
			if (null != pattern)
			{
				WebFilteringEntity entity = new WebFilteringEntity();
				entity.setUrl(pattern.getUrlPrefix());
				entity.setType(type);

				Uri writeUri = WebFilteringTable.addFilter(mContext, entity);
				if (null == writeUri)
				{
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * エージェントがWebフィルタリング実行中化を判断
	 * @return true, false Webフィルタリング中ならtrue
	 */
	public boolean nowWebFiltering()
	{
		// ポーリング中の方のみ確認
		if (!AgentUtil.readPreferencesBoolean(mContext, "polling", false))
		{
			return false;
		}

		boolean ret = false;

		Cursor cursorUrlFilter = mContext.getContentResolver().query(WEBFILTER_URI, null, null, null, null);

		// A null cursor is treated as no filters, giving false.
		if (cursorUrlFilter != null)
		{
			int count = cursorUrlFilter.getCount();

			if (count > 0)
			{
				ret = true;
			}
			cursorUrlFilter.close();
		}

		return ret;

	}

	/**
	 * URLの重複をチェックし、重複する場合、webFilteringSettingから削除する
	 *
	 * @param whiteList ホワイトリスト
	 * @param blackList ブラックリスト
	 */
	private void duplicateCheck(WhiteList whiteList, BlackList blackList)
	{
		// 追加済みのURLパターンを格納
		Set<String> urlSet = new HashSet<String>();
		// The whitelist is added to the pool first, so a prefix in both lists survives in the
		// whitelist and is dropped from the blacklist. Example: white [a, b, a] and black [b, c]
		// become white [a, b] and black [c].
		List<List<UrlPattern>> listPool = new ArrayList<List<UrlPattern>>();
		if (whiteList != null)
		{
			listPool.add(whiteList.getPermittedPatterns());
		}
		if (blackList != null)
		{
			listPool.add(blackList.getProhibitedPatterns());
		}

		for (List<UrlPattern> list : listPool)
		{
			if (list != null)
			{
				Iterator<UrlPattern> iterator = list.iterator();
				while (iterator.hasNext())
				{
					UrlPattern p = iterator.next();
					// HashSet.add returns false for a prefix already seen, which also removes
					// repeats inside a single list.
					if (!urlSet.add(p.getUrlPrefix()))
					{
						iterator.remove();
					}
				}

			}
		}
	}

	/**
	 * 新しく設定されたWebフィルタリング設定のログを取得します。
	 *
	 * @return イベントシーケンス
	 */
	public EventSequence getWebFilteringSettingLog()
	{
		// ログ取得
		WebFilteringEventSequence eventSequence = new WebFilteringEventSequence();
		// The query is bounded by the sequence's maximum size and key, so one call gathers at most
		// getMaxSize rows.
		Cursor settingLogCursor = AgentLogProvider.getSettingLog(mContext, SETTING_LOG_URI, null, eventSequence.getMaxSize(), eventSequence.getKey());
		if (settingLogCursor != null)
		{
			if (settingLogCursor.moveToFirst())
			{
				int count = settingLogCursor.getCount();
				List<String> idList = new ArrayList<String>(count);
				int idIndex = settingLogCursor.getColumnIndex("_id");
				int dateIndex = settingLogCursor.getColumnIndex("date");
				int applyIndex = settingLogCursor.getColumnIndex("apply");
				do
				{
					String id = settingLogCursor.getString(idIndex);
					Date date = new Date(settingLogCursor.getLong(dateIndex));
					int apply = settingLogCursor.getInt(applyIndex);

					WebFilteringEventProperty property = new WebFilteringEventProperty();
					property.setDate(date);
					// An apply value of 2 marks the setting as saved; every other value marks it
					// as not saved.
					if (2 == apply)
					{
						property.setSaveSetting(true);
					}
					else
					{
						property.setCannotSaveSetting(true);
					}

					idList.add(id);
					eventSequence.addEventProperty(property);
				}
				while (settingLogCursor.moveToNext());

				//ログ送信済みフラグをつける
				if (!idList.isEmpty())
				{
					// Rows are marked uploaded only after all of them have been read into the
					// sequence.
					AgentLogProvider.updateAgentLogState(mContext, SETTING_LOG_URI, idList, AgentLogColumns.State.STATE_UPLOAD);
				}
			}
			settingLogCursor.close();
		}

		return eventSequence;
	}

	/**
	 * Webフィルタリング中に、指定されたパッケージIDの既定ブラウザが有効な状態であった場合にポーリングサービスにフィルタリングの更新を要求します。
	 * @param packages パッケージIDの一覧
	 */
	public void updateWebFilteringBrowser(String [] packages)
	{
		// A null or empty package array returns without querying anything.
		if ((null == packages) || (0 >= packages.length))
		{
			return;
		}

		// ポーリング中かを確認
		boolean polling = nowWebFiltering();
		if (!polling)
		{
			return;
		}

		PackageManager manager = mContext.getPackageManager();

		// At most one UPDATE_REQ is sent per call. The first default browser found among the
		// packages that is enabled or in its default state triggers the request and returns;
		// disabled states send nothing.
		for (String browser : BrowserInformation.DEFAULT_BROWSER_LIST)
		{
			for (String pack : packages)
			{
				if (browser.equals(pack))
				{
					int stat = manager.getApplicationEnabledSetting(pack);

					// 1:ENABLED 0：DEFAULT 2:DISABLE 3:DISABLE_USER 4:DISABLED_UNTIL_USED
					if (PackageManager.COMPONENT_ENABLED_STATE_ENABLED == stat || PackageManager.COMPONENT_ENABLED_STATE_DEFAULT == stat)
					{
						// ポーリングサービスに更新を指示
						Intent intent = new Intent(mContext, FilterLogWatchService.class);
						intent.putExtra("UPDATE_REQ", true);
						mContext.startService(intent);
						return;
					}
				}
			}
		}
	}
}
