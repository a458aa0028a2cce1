/*
 * Keeps per-key usage counters in PrefsStore and builds rewarded-video objects whose callbacks
 * reset them. A counter is raised with addCount and tested against a limit with isUnlock. Once it
 * is spent, popJlPlay, popJlDownload or popJlMore shows a confirm dialog, and confirming shows the
 * video from getJlPlay, getJlDownload or getJlMore. The listener then writes 0 (play and
 * download), or the current time (getJlMore keys), under the same encoded key, so the next
 * isUnlock check passes. Each getter returns null when AdSwitchUtils.Sws.Ys2.flag is off.
 */
package com.android.vy;

import android.app.Activity;
import android.content.Context;

import com.normedex.sdk.ui.BaseUtils;
import com.normedex.vvv.utils.AdSwitchUtils;

import java.util.Map;

import telvarex.app.ringagent.KeyEncoder;
import telvarex.app.ringagent.FileNameUtils;
import telvarex.app.ringagent.DownloadConfig;
import telvarex.app.ringagent.PrefsStore;
import telvarex.app.ringagent.Logger;
import telvarex.app.ringagent.ConfirmDialog;

/**
 * 奖励视频工具类
 */
public class JlspUtil {
	/**
	 * Counter key and fallback limit for playback; getJlPlay uses DownloadConfig's max_play_count
	 * instead whenever a config is returned.
	 */
	public static final String max_play_count_key = "max_play_count_key";
	public static final int max_play_count = 5;

	/**
	 * Counter key and fallback limit for downloads, used by getJlDownload the same way.
	 */
	public static final String max_download_count_key = "max_download_count_key";
	public static final int max_download_count = 3;

	public static final String max_search_count_key = "max_search_count_key";
	public static final int max_search_count = 3;


//	搜索
	public static final String ring_search_key = "ring_search_key";

	/**
	 * Returns false only once the stored count reaches maxCount. A missing or empty value counts
	 * as 0, and text that fails to parse falls through to true. Example: stored "5" with maxCount
	 * 5 gives false, while "4" gives true.
	 */
	public static boolean isUnlock(String key, long maxCount) {
		try {
			String str = PrefsStore.get(getJsKey(key));
			long curCount = FileNameUtils.isEmpty(str) ? 0 : Long.parseLong(str);
			if(curCount >= maxCount) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Variant for keys written by getJlMore: the answer is whatever FileNameUtils.isValid says
	 * about the stored string, or true on any exception.
	 */
	public static boolean isUnlock(String key) {
		try {
			String str = PrefsStore.get(getJsKey(key));
            return FileNameUtils.isValid(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
	/**
	 * Overwrites the stored value with count as a decimal string; an empty key is ignored and
	 * nothing is written.
	 */
	public static void updateCount(String key, long count) {
		if(FileNameUtils.isEmpty(key)) {
			return;
		}
		PrefsStore.put(getJsKey(key), count + "");
	}

	/**
	 * 增加次数
	 */
	public static void addCount(String key, long count) {
		if(FileNameUtils.isEmpty(key)) {
			return;
		}
		// Read-modify-write: an absent value starts from 0, so a first addCount(key, 1) stores
		// "1". If the stored text is not a number, parseLong throws and the value is left
		// unchanged.
		try {
			String str = PrefsStore.get(getJsKey(key));
			long curCount = FileNameUtils.isEmpty(str) ? 0 : Long.parseLong(str);
			updateCount(key, curCount + count);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addCount(String key) {
		addCount(key, 1);
	}

	/**
	 * Every read and write goes through this key, so stored names are "js_" followed by
	 * KeyEncoder's encoding of the caller's key.
	 */
	public static String getJsKey(String key) {
		return String.format("js_%s", KeyEncoder.encode(key));
	}


// ==== 奖励工具类 ====

	public static RewardVideo getJlPlay(Activity mAct) {
		// Earning the reward resets the play counter to 0. On close, the counter is checked
		// against the limit, and the success toast appears only if it now passes.
		return AdSwitchUtils.Sws.Ys2.flag ? new RewardVideo(mAct, true, new AbstractRewardVideo.XmbRewardVideoADListener() {
				@Override
				public void onReward(Map<String, Object> rewardInfo) {
					updateCount(max_play_count_key, 0);
				}
				@Override
				public void onADClose() {
					// DownloadConfig is fetched twice; its limit replaces the default 5 only when
					// getConfig returns non-null.
					if (isUnlock(max_play_count_key, null == DownloadConfig.getConfig(mAct) ? max_play_count : DownloadConfig.getConfig(mAct).getMax_play_count())) {
						BaseUtils.toast(mAct, "解锁播放次数成功！");
					}
				}

				@Override
				public void onNotReady() {
					// When the video can't be shown, the splash screen is opened for result
					// instead and the counter is still reset, so the user ends up unlocked either
					// way.
					Logger.log("onNotReady, user KP as CP");
					SplashUI.startAsCP(mAct, true);
					updateCount(max_play_count_key, 0);
					BaseUtils.toast(mAct, "解锁播放次数成功！");
				}

				@Override
				public void onPoppingError() {
					Logger.log("onPoppingError, user KP as CP");
					SplashUI.startAsCP(mAct, true);
					updateCount(max_play_count_key, 0);
					BaseUtils.toast(mAct, "解锁播放次数成功！");
				}
			})
			: null;
	}

	public static void popJlPlay(Activity activity, RewardVideo jl) {
		popJlMore(activity, jl, "播放功能解锁", "免费体验的播放次数已用完，是否立即前往解锁？");
	}

	public static RewardVideo getJlDownload(Activity mAct) {
		// Same flow as getJlPlay, but for the download counter and its default limit of 3.
		return AdSwitchUtils.Sws.Ys2.flag ? new RewardVideo(mAct, true, new AbstractRewardVideo.XmbRewardVideoADListener() {
				@Override
				public void onReward(Map<String, Object> rewardInfo) {
					updateCount(max_download_count_key, 0);
				}
				@Override
				public void onADClose() {
					if (isUnlock(max_download_count_key, null == DownloadConfig.getConfig(mAct) ? max_download_count : DownloadConfig.getConfig(mAct).getMax_download_count())) {
						BaseUtils.toast(mAct, "解锁下载次数成功！");
					}
				}

				@Override
				public void onNotReady() {
					Logger.log("onNotReady, user KP as CP");
					SplashUI.startAsCP(mAct, true);
					updateCount(max_download_count_key, 0);
					BaseUtils.toast(mAct, "解锁下载次数成功！");
				}

				@Override
				public void onPoppingError() {
					Logger.log("onPoppingError, user KP as CP");
					SplashUI.startAsCP(mAct, true);
					updateCount(max_download_count_key, 0);
					BaseUtils.toast(mAct, "解锁下载次数成功！");
				}
			})
			: null;
	}

	public static void popJlDownload(Activity activity, RewardVideo jl) {
		popJlMore(activity, jl, "下载功能解锁", "免费体验的下载次数已用完，是否立即前往解锁？");
	}

	public static RewardVideo getJlMore(Activity mAct, final String key, final String sucTip) {
		return AdSwitchUtils.Sws.Ys2.flag ? new RewardVideo(mAct, true, new AbstractRewardVideo.XmbRewardVideoADListener() {
				@Override
				public void onReward(Map<String, Object> rewardInfo) {
					// Stores the current time in milliseconds rather than a count; isUnlock(key)
					// then judges that value with FileNameUtils.isValid.
					updateCount(key, System.currentTimeMillis());
				}
				@Override
				public void onADClose() {
					if (isUnlock(key)) {
						BaseUtils.toast(mAct, sucTip);
					}
				}

				@Override
				public void onNotReady() {
					Logger.log("onNotReady, user KP as CP");
					SplashUI.startAsCP(mAct, true);
					updateCount(key, System.currentTimeMillis());
					BaseUtils.toast(mAct, sucTip);
				}

				@Override
				public void onPoppingError() {
					Logger.log("onPoppingError, user KP as CP");
					SplashUI.startAsCP(mAct, true);
					updateCount(key, System.currentTimeMillis());
					BaseUtils.toast(mAct, sucTip);
				}
			})
			: null;
	}

	public static void popJlMore(Activity activity, RewardVideo jl, String title, String mes) {
			// Supplies the default confirm and cancel button labels.
			popJlMore(activity, jl, title, mes, "前往解锁", "取消");
	}

	public static void popJlMore(Activity activity, RewardVideo jl, String dialogTitle, String desc, String okTxt, String cancelTxt) {
		ConfirmDialog.show(activity, dialogTitle, desc, okTxt, cancelTxt, new ConfirmDialog.ConfirmCallback() {
			@Override
			public void sure() {
				// jl is null when the ad switch was off at creation, and confirming then shows
				// nothing.
				if (jl != null) {
					jl.showAd();
				}
			}
		});
	}


}
