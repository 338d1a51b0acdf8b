/*
 * Tracks, per installed package, what has been reported to the server about it, as a status name,
 * a hash and the time of the last successful upload. The nested enum acts as a state machine: each
 * status's next method compares the stored hash with the newest package info and the upload
 * result, changes the entity's status, hash or time, and writes it through PackageDifferentTable.
 * Instances come from the table via createInstance, from a fresh install via
 * createInstallingInstanceFrom, or from a Parcel. Periodic resending of size data is spread out
 * per device by a delay derived from the company and agent GUIDs.
 */
package jp.co.telvezo.bizagent.entity.status.packagediff;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.math.BigInteger;

import jp.co.telvezo.bizagent.main.AgentUtil;
import jp.co.telvezo.bizagent.webapi.PackageStatusContent;

public class PackageDifferenceEntity implements Parcelable {

	/**
	 * 分散時間（秒）
	 * 
	 * 18時間 (60 * 60 * 18)
	 */
	private static final int EIGHTEEN_HOURS_TIME = 60 * 60 * 18;

	/** １２時間 = (60 * 60 * 12 * 1000) */
	private static final long HALF_DAY_TIME = 1000 * 60 * 60 * 12;

	/** アプリケーションのパッケージ名 */
	private String packageName;

	/** アプリケーションバイナリのハッシュ値 */
	private String applicationHash;

	/** アプリケーションのステータス */
	private String notifyingStatus;

	/** 更新時刻（エポックミリ秒） */
	private long updatedAt = Long.MIN_VALUE;

	/**
	 * Lets the platform rebuild instances from a Parcel through the private Parcel constructor.
	 */
	public final static Creator<PackageDifferenceEntity> CREATOR = new Creator<PackageDifferenceEntity>() {

		@Override
		public PackageDifferenceEntity createFromParcel(Parcel source) {
			return new PackageDifferenceEntity(source);
		}

		@Override
		public PackageDifferenceEntity[] newArray(int size) {
			return new PackageDifferenceEntity[size];
		}
	};

	/**
	 * コンストラクタ
	 */
	private PackageDifferenceEntity() {
		super();
	}

	/**
	 * 指定したインスタンスを作成します
	 * 
	 * @param parcel
	 *            インスタンスの内容を格納したParcel読み込み用クラス
	 */
	private PackageDifferenceEntity(Parcel parcel) {
		// The read order of fields here must match the write order in writeToParcel.
		readFromParcel(parcel);
	}

	/**
	 * 永続ストレージから自身のインスタンスを作成します
	 * 
	 * @param packageName
	 *            パッケージ名
	 * @param applicationHash
	 *            アプリケーションハッシュ
	 * @param notifyingStatus
	 *            アプリケーションが送信しているステータス
	 * @param updatedAt
	 *            作成された時間
	 * @return 生成されたインスタンス
	 */
	public static PackageDifferenceEntity createInstance(String packageName, String applicationHash, String notifyingStatus, String updatedAt) {
		PackageDifferenceEntity instance = new PackageDifferenceEntity();
		instance.packageName = packageName;
		instance.applicationHash = applicationHash;
		instance.notifyingStatus = notifyingStatus;
		// The stored time is a decimal string; a non-numeric value makes parseLong throw
		// NumberFormatException.
		instance.updatedAt = Long.parseLong(updatedAt);
		return instance;
	}

	/**
	 * アプリケーションがインストールしたときに、初期データを作成します
	 * 
	 * @param applicationInfo
	 *            パッケージの状態
	 * @return パケージの差分を記録するクラス
	 */
	public static PackageDifferenceEntity createInstallingInstanceFrom(PackageStatusContent applicationInfo) {
		PackageDifferenceEntity instance = new PackageDifferenceEntity();
		instance.packageName = applicationInfo.getPackageName();
		instance.applicationHash = applicationInfo.getHash();
		// updatedAt stays Long.MIN_VALUE here, so once such an entity reaches SYNCHRONIZED without
		// an upload time, expired treats it as past due.
		instance.notifyingStatus = PackageNotifyingStatus.INSTALL_NOTIFYING.name();
		return instance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// @see Parcelable
	public void readFromParcel(Parcel parcel) {
		// Reads strings then the long in the exact sequence writeToParcel writes them.
		this.packageName = parcel.readString();
		this.applicationHash = parcel.readString();
		this.notifyingStatus = parcel.readString();
		this.updatedAt = parcel.readLong();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(packageName);
		parcel.writeString(applicationHash);
		parcel.writeString(notifyingStatus);
		parcel.writeLong(updatedAt);
	}

	/**
	 * Each constant's next takes the entity, the newest package info (null when the package is
	 * gone) and whether the last send succeeded, and returns the resulting status. The returned
	 * value is read back from the entity after any change, except UNINSTALL_NOTIFYING after a
	 * successful send and UNINSTALLED itself.
	 */
	public enum PackageNotifyingStatus {
		/** インストールを通知していない状態 */
		INSTALL_NOTIFYING {
			@Override
			public PackageNotifyingStatus next(Context context, PackageDifferenceEntity myself, PackageStatusContent newest, boolean succeed) {
				// When newest is null the entity has already been switched to UNINSTALL_NOTIFYING
				// and written, so that status is returned.
				boolean isOk = checkForUninstalledContent(context, myself, newest);
				if (!isOk) {
					return myself.getNotifyingStatus();
				}
				boolean valueAreEqual = TextUtils.equals(myself.applicationHash, newest.getHash());

				// 送信が成功 && 値が同じ
				if (succeed && valueAreEqual) {
					// The install report went out and the hash still matches, so the entity moves
					// to SYNCHRONIZED with the current time.
					uploaded(context, myself);
				}
				// 送信が成功 && 値が違う
				else if (succeed && !valueAreEqual) {
					// なにもしない
				}
				// 送信が失敗 && 値が同じ
				else if (!succeed && valueAreEqual) {
					// なにもしない
				}
				// 送信が失敗 && 値が違う
				else {
					// A failed send with a changed hash keeps the install status but records the
					// new hash, so the next attempt reports current data.
					myself.applicationHash = newest.getHash();
					PackageDifferentTable.setValue(context, myself);
				}
				return myself.getNotifyingStatus();
			}
		},

		/** アップデートを通知していない状態 */
		UPDATE_NOTIFYING {
			@Override
			public PackageNotifyingStatus next(Context context, PackageDifferenceEntity myself, PackageStatusContent newest, boolean succeed) {
				boolean isOk = checkForUninstalledContent(context, myself, newest);
				if (!isOk) {
					return myself.getNotifyingStatus();
				}
				boolean valueAreEqual = TextUtils.equals(myself.applicationHash, newest.getHash());

				// 送信が成功 && 値が同じ
				if (succeed && valueAreEqual) {
					// Same rule as INSTALL_NOTIFYING: a successful send with an unchanged hash
					// ends in SYNCHRONIZED.
					uploaded(context, myself);
				}
				// 送信が成功 && 値が違う
				else if (succeed && !valueAreEqual) {
					// なにもしない
				}
				// 送信が失敗 && 値が同じ
				else if (!succeed && valueAreEqual) {
					// なにもしない
				}
				// 送信が失敗 && 値が違う
				else {
					// The status stays UPDATE_NOTIFYING; only the hash is refreshed.
					myself.applicationHash = newest.getHash();
					PackageDifferentTable.setValue(context, myself);
				}
				return myself.getNotifyingStatus();
			}
		},

		/** アンインストールを通知していない状態 */
		UNINSTALL_NOTIFYING {
			@Override
			public PackageNotifyingStatus next(Context context, PackageDifferenceEntity entity, PackageStatusContent archiveInfo, boolean succeed) {
				// エンティティが空の場合には、不正な値のためException
				if (entity == null) {
					throw new IllegalArgumentException("entity is null");
				}
				// アップデートが来ている
				if (archiveInfo != null) {
					// Package info is present again, so the package was reinstalled; the entity
					// goes back to INSTALL_NOTIFYING with the new hash.
					entity.setNotifyingStatus(INSTALL_NOTIFYING);
					entity.applicationHash = archiveInfo.getHash();
					PackageDifferentTable.setValue(context, entity);
					return entity.getNotifyingStatus();
				}
				// 正常にアップロードに成功
				else if (succeed) {
					// The uninstall report succeeded, so the row is removed by package name and
					// UNINSTALLED is returned directly, since the entity no longer matches any
					// stored row.
					PackageDifferentTable.deleteByPackageName(context, entity.getPackageName());
					return UNINSTALLED;
				}
				// 失敗（通信できなかったなど）
				else {
					return entity.getNotifyingStatus();
				}
			};
		},

		/** アプリケーションのサイズデータを送信していない状態 */
		SIZE_NOTIFYING {
			@Override
			public PackageNotifyingStatus next(Context context, PackageDifferenceEntity entity, PackageStatusContent archiveInfo, boolean succeed) {
				boolean isOk = checkForUninstalledContent(context, entity, archiveInfo);
				if (!isOk) {
					return entity.getNotifyingStatus();
				}
				boolean valueAreEqual = TextUtils.equals(entity.applicationHash, archiveInfo.getHash());

				// 送信が成功 && 値が同じ
				if (succeed && valueAreEqual) {
					uploaded(context, entity);
				}
				// 送信が成功 && 値が違う
				else if (succeed && !valueAreEqual) {
					// なにもしない
				}
				// 送信が失敗 && 値が同じ
				else if (!succeed && valueAreEqual) {
					// なにもしない
				}
				// 送信が失敗 && 値が違う
				else {
					// A failed send with a new hash replaces the pending size report with an
					// update report.
					entity.setNotifyingStatus(UPDATE_NOTIFYING);
					entity.applicationHash = archiveInfo.getHash();
					PackageDifferentTable.setValue(context, entity);
				}
				return entity.getNotifyingStatus();
			}
		},

		/** 削除されたアプリケーションの状態 */
		UNINSTALLED {
			@Override
			public PackageNotifyingStatus next(Context context, PackageDifferenceEntity entity, PackageStatusContent archiveInfo, boolean succeed) {
				// Terminal state with no further transition; callers receive null.
				return null;
			}
		},

		/** 見かけ上同期されている状態 */
		SYNCHRONIZED {
			@Override
			public PackageNotifyingStatus next(Context context, PackageDifferenceEntity entity, PackageStatusContent archiveInfo, boolean succeed) {
				boolean isOk = checkForUninstalledContent(context, entity, archiveInfo);
				if (!isOk) {
					return entity.getNotifyingStatus();
				}
				boolean valueAreEqual = TextUtils.equals(entity.applicationHash, archiveInfo.getHash());

				// 送信が成功 && 値が同じ
				if (succeed && valueAreEqual) {
					// Even when the hash is unchanged, the entity is switched to SIZE_NOTIFYING
					// once twelve hours plus the per-device delay have passed since updatedAt.
					if (entity.expired(context)) {
						entity.setNotifyingStatus(SIZE_NOTIFYING);
						PackageDifferentTable.setValue(context, entity);
					}
				}
				// 送信が成功 && 値が違う
				else if (succeed && !valueAreEqual) {
					// なにもしない
				}
				// 送信が失敗 && 値が同じ
				// チェック
				else if (!succeed && valueAreEqual) {
					if (entity.expired(context)) {
						entity.setNotifyingStatus(SIZE_NOTIFYING);
						PackageDifferentTable.setValue(context, entity);
					}
				}
				// 送信が失敗 && 値が違う
				else {
					// A changed hash after a failed send means the package was updated, so the
					// entity moves to UPDATE_NOTIFYING with the new hash.
					entity.setNotifyingStatus(UPDATE_NOTIFYING);
					entity.applicationHash = archiveInfo.getHash();
					PackageDifferentTable.setValue(context, entity);
				}
				return entity.getNotifyingStatus();
			}

		};

		private static boolean checkForUninstalledContent(Context context, PackageDifferenceEntity entity, PackageStatusContent archiveInfo) {
			// A null entity throws, while null package info means the package is no longer
			// present: the entity is marked UNINSTALL_NOTIFYING, written, and false tells the
			// caller to stop.
			if (entity == null) {
				throw new IllegalArgumentException("entity is null");
			}
			if (archiveInfo == null) {
				entity.setNotifyingStatus(PackageDifferenceEntity.PackageNotifyingStatus.UNINSTALL_NOTIFYING);
				PackageDifferentTable.setValue(context, entity);
				return false;
			} else {
				return true;
			}
		}

		/**
		 * 「送信に成功したとき」の処理を行います。
		 * 
		 * 内容：エンティティを同期状態にします。
		 * 
		 * @param context
		 *            コンテキスト
		 * @param entity
		 *            同期状態にするエンティティ
		 */
		private static void uploaded(Context context, PackageDifferenceEntity entity) {
			entity.setNotifyingStatus(SYNCHRONIZED);
			// The upload time starts the window that expired measures, so it is reset on every
			// successful sync.
			entity.updatedAt = System.currentTimeMillis();
			PackageDifferentTable.setValue(context, entity);
		}

		/**
		 * 対応する定数に対して、次のステータスを返します。
		 */
		abstract public PackageNotifyingStatus next(Context context, PackageDifferenceEntity myself, PackageStatusContent newest, boolean succeed);
	}

	/**
	 * @param notifyingStatus
	 */
	private void setNotifyingStatus(PackageNotifyingStatus notifyingStatus) {
		// Stored as the constant's name so it round-trips through the table and Parcel as a
		// string.
		this.notifyingStatus = notifyingStatus.name();
	}

	public String getPackageName() {
		return packageName;
	}

	public String getApplicationHash() {
		return applicationHash;
	}

	public PackageNotifyingStatus getNotifyingStatus() {
		// Enum.valueOf throws IllegalArgumentException for an unknown name and
		// NullPointerException for a null one.
		return PackageNotifyingStatus.valueOf(this.notifyingStatus);
	}

	public long getUpdatedAt() {
		return this.updatedAt;
	}

	@Override
	public String toString() {
		return "packageName: " + this.packageName + ", " + "applicationHash: " + this.applicationHash + ", " + "notifyingStatus: " + this.notifyingStatus + ", " + "updatedAt: " + this.updatedAt;
	}

	/**
	 * このエンティティが有効期限を越えているかどうかを判定します。
	 * 
	 * @param context
	 * @return 有効期限を越えている場合にtrue。 有効期限内の場合にfalse。
	 */
	public boolean expired(Context context) {
		// 会社GUIDと端末GUID
		String companyGuid = AgentUtil.readPreferencesString(context, "company_guid");
		String agentGuid = AgentUtil.readPreferencesString(context, "agent_guid");
		// どちらかがない場合は期限切れとしない
		if (TextUtils.isEmpty(companyGuid) || TextUtils.isEmpty(agentGuid)) {
			// Without both GUIDs no delay can be derived, so the entity is never considered
			// expired.
			return false;
		}
		// 十二時間を基準の期限時間算出 + 最大 EIGHTEEN_HOURS_TIME 秒 の分散
		long lastTime = this.updatedAt + HALF_DAY_TIME + (1000 * calculateDelaySec(companyGuid, agentGuid));
		// Example: updatedAt 0 and a 321-second delay give a deadline of 43,200,000 + 321,000 =
		// 43,521,000 ms; any later current time counts as expired.
		long currentTime = System.currentTimeMillis();
		// アップロード期限時間を超えている
		if (currentTime > lastTime) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Both GUIDs are parsed as hexadecimal, combined as company * 31 + agent, and reduced modulo
	 * 64,800 seconds. For example, "a" and "b" give 10 * 31 + 11 = 321, and 321 mod 64,800 is 321
	 * seconds. A non-hex GUID makes the BigInteger constructor throw NumberFormatException.
	 */
	private static int calculateDelaySec(String companyGuid, String agentGuid) {
		// 会社GUID + 端末GUID
		BigInteger companyBigInteger = new BigInteger(companyGuid, 16);
		BigInteger agentBigInteger = new BigInteger(agentGuid, 16);

		// 会社GUID * 31 ＋ 端末GUID
		BigInteger hashCode = companyBigInteger.multiply(BigInteger.valueOf(31)).add(agentBigInteger);

		// (会社GUID * 31 ＋ 端末GUID) % EIGHTEEN_HOURS_TIME
		BigInteger reminderBigInteger = hashCode.remainder(new BigInteger(Integer.toString(EIGHTEEN_HOURS_TIME)));
		// The remainder of a non-negative value is below 64,800, so it always fits in an int.
		int delaySec = Integer.parseInt(reminderBigInteger.toString());

		return delaySec;
	}
}
