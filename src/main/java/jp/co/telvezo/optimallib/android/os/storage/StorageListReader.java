/*
 * Reads the platform's internal storage_list XML resource into StorageVolume objects. Resource and
 * styleable IDs are looked up by reflection on com.android.internal.R through the ResourceKey
 * table. Either constructor runs readStorageList once. It fills mVolumes with the primary volume
 * first and mVolumeMap keyed by mount path, then numbers each volume by its list position.
 * getStorageList exposes the resulting list.
 */
package jp.co.telvezo.optimallib.android.os.storage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * システムリソースのStorageList定義を読み込むクラス。
 */
public class StorageListReader {

	/** StorageListのタグ定義 */
	private static final String TAG_STORAGE_LIST = "StorageList";
	/** storageのタグ定義 */
	private static final String TAG_STORAGE = "storage";

	/** 定義情報のStorageVolume格納域 */
	private final ArrayList<StorageVolume> mVolumes = new ArrayList<StorageVolume>();
	/** StorageVolumeのMAP */
	private final HashMap<String, StorageVolume> mVolumeMap = new HashMap<String, StorageVolume>();

	/** PRIMARY */
	private StorageVolume mPrimaryVolume;

	/** 
	 * 互換クラスリソースID取得
	 */
	enum ResourceKey {
		/**
		 * Each constant pairs a nested R class (defType) with a field name. XML_STORAGE_LIST and
		 * the Storage_* index fields are read as int, and STYLEABLE_STORAGE is read as an int[].
		 */
		XML_STORAGE_LIST("xml", "storage_list"),
		STYLEABLE_STORAGE("styleable", "Storage"),
		STYLEABLE_STORAGE_MOUNT_POINT("styleable", "Storage_mountPoint"),
		STYLEABLE_STORAGE_STORAGE_DESCRIPTION("styleable", "Storage_storageDescription"),
		STYLEABLE_STORAGE_PRIMARY("styleable", "Storage_primary"),
		STYLEABLE_STORAGE_REMOVABLE("styleable", "Storage_removable"),
		STYLEABLE_STORAGE_EMULATED("styleable", "Storage_emulated"),
		STYLEABLE_STORAGE_MTP_RESERVE("styleable", "Storage_mtpReserve"),
		STYLEABLE_STORAGE_ALLOW_MASS_STORAGE("styleable", "Storage_allowMassStorage"),
		STYLEABLE_STORAGE_MAX_FILE_SIZE("styleable", "Storage_maxFileSize"),
		;

		private String defType;
		private String name;

		ResourceKey(String defType, String name) {
			this.defType = defType;
			this.name = name;
		}
	};

	/** ログタグ */
	private static final String TAG = StorageListReader.class.getSimpleName();

	//======================================================================
	/**
	 * システムリソースからストレージ定義を読み込むコンストラクタ。
	 */
	public StorageListReader() {
		readStorageList(Resources.getSystem());
	}

	/**
	 * 言語指定つきでシステムリソースからストレージ定義を読み込むコンストラクタ。
	 * @param locale 言語指定
	 */
	public StorageListReader(Locale locale) {
		// The configuration of the object returned by Resources.getSystem() is changed in place,
		// so descriptions resolve for the given locale. The change stays in effect after this
		// constructor returns.
		Resources res = Resources.getSystem();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		res.updateConfiguration(conf, res.getDisplayMetrics());
		readStorageList(res);
	}

	//======================================================================
	/**
	 * com.android.internal.RのR値（配列）を取得します。
	 * @param key
	 * @return R値。取得できない場合はnull
	 */
	public static final int[] getInternalIds(ResourceKey key) {
		Class<?> cls;
		try {
			// Resource types in R are nested classes, so for example XML_STORAGE_LIST resolves to
			// the class com.android.internal.R$xml.
			cls = Class.forName("com.android.internal.R$" + key.defType);
			Field f = cls.getField(key.name);
			// The field is static, so get takes a null receiver, and it must hold an int[]. Only
			// STYLEABLE_STORAGE is used with this method.
			return (int[]) f.get(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * com.android.internal.RのR値を取得します。
	 * @param key
	 * @return R値。取得できない場合は0
	 */
	public static final int getInternalId(ResourceKey key) {
		Class<?> cls;
		try {
			cls = Class.forName("com.android.internal.R$" + key.defType);
			Field f = cls.getField(key.name);
			// The boxed Integer is unboxed to the int resource ID or styleable index.
			return (Integer) f.get(null);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		// Callers use this value without checking it, so a 0 from a failed lookup goes straight
		// into getXml or a TypedArray read.
		return 0;
	}

	/**
	 * The internal list itself is returned, not a copy, so changes made by callers show up in this
	 * reader.
	 */
	public List<StorageVolume> getStorageList() {
		return mVolumes;
	}

	//======================================================================
	/**
	 * XMLからストレージ情報リスト(mVolumes, mVolumeMap)を読み込みます。
	 *
	 * @param res
	 */
	private void readStorageList(Resources res) {
		XmlResourceParser parser = res.getXml(getInternalId(ResourceKey.XML_STORAGE_LIST));
		// The AttributeSet is a view over the same parser, so obtainAttributes below reads the
		// attributes of whatever element the parser is on.
		AttributeSet attrs = Xml.asAttributeSet(parser);

		try {
			beginDocument(parser, TAG_STORAGE_LIST);

			while (true) {
				nextElement(parser);

				String element = parser.getName();
				// At END_DOCUMENT getName returns null, which is the only exit from this loop.
				if (element == null) {
					break;
				}

				// nextElement visits start tags at any depth, so any element named storage counts
				// and all other tags are skipped.
				if (TAG_STORAGE.equals(element)) {
					TypedArray a = res.obtainAttributes(attrs, getInternalIds(ResourceKey.STYLEABLE_STORAGE));

					CharSequence path = a.getText(getInternalId(ResourceKey.STYLEABLE_STORAGE_MOUNT_POINT));
					CharSequence description =
							a.getText(getInternalId(ResourceKey.STYLEABLE_STORAGE_STORAGE_DESCRIPTION));
					boolean primary =
							a.getBoolean(getInternalId(ResourceKey.STYLEABLE_STORAGE_PRIMARY), false);
					boolean removable =
							a.getBoolean(getInternalId(ResourceKey.STYLEABLE_STORAGE_REMOVABLE), false);
					boolean emulated =
							a.getBoolean(getInternalId(ResourceKey.STYLEABLE_STORAGE_EMULATED), false);
					int mtpReserve =
							a.getInt(getInternalId(ResourceKey.STYLEABLE_STORAGE_MTP_RESERVE), 0);
					boolean allowMassStorage =
							a.getBoolean(getInternalId(ResourceKey.STYLEABLE_STORAGE_ALLOW_MASS_STORAGE), false);

					int temp = a.getInt(getInternalId(ResourceKey.STYLEABLE_STORAGE_MAX_FILE_SIZE), 0);
					// The resource value is in megabytes. Widening to long before multiplying
					// matters: 4096 becomes 4294967296 bytes, which would overflow an int
					// multiplication.
					long maxFileSize = ((long) temp) * 1048576;

					// Entries missing a mount point or a description are logged and left out of
					// both collections.
					if (path != null && description != null) {
						StorageVolume volume = new StorageVolume(path.toString(),
								description.toString(), removable, emulated, mtpReserve,
								allowMassStorage, maxFileSize);

						// Only the first primary entry becomes mPrimaryVolume. Later primary
						// entries are logged but still added as ordinary volumes.
						if (primary) {
							if (mPrimaryVolume == null) {
								mPrimaryVolume = volume;
							} else {
								Log.e(TAG, "multiple primary volumes in storage list");
							}
						}

						// Only the volume just chosen as primary goes to the front. For entries A,
						// B (primary) and C, the list becomes B, A, C.
						if (mPrimaryVolume == volume) {
							mVolumes.add(0, volume);
						} else {
							mVolumes.add(volume);
						}
						// If two entries share a path, the later one replaces the earlier in the
						// map, but both stay in the list.
						mVolumeMap.put(path.toString(), volume);
					} else {
						Log.e(TAG, "path or description is null in readStorageList");
					}

					a.recycle();
				}
			}
		} catch (XmlPullParserException e) {
			// Parse errors are rethrown unchecked, so the constructors throw them.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			// The finally block runs even after an error, so the volumes read so far get IDs 0 to
			// n-1 in list order. The primary volume, if any, gets ID 0.
			for (int i = 0; i < mVolumes.size(); i++) {
				mVolumes.get(i).setStorageId(i);
			}
			parser.close();
		}
	}

	//======================================================================
	/**
	 * {@link #readStorageList(Resources)} のためのサポートメッソド。
	 * 
	 * @param parser
	 * @param firstElementName
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void beginDocument(XmlPullParser parser, String firstElementName)
			throws XmlPullParserException, IOException {
		int type;
		// Text and other non-tag events before the first start tag are skipped.
		while ((type = parser.next()) != XmlPullParser.START_TAG
				&& type != XmlPullParser.END_DOCUMENT) {
			;
		}

		// A document with no start tag at all ends here with an exception.
		if (type != XmlPullParser.START_TAG) {
			throw new XmlPullParserException("No start tag found");
		}

		// The root element must be StorageList; any other name aborts the read.
		if (!parser.getName().equals(firstElementName)) {
			throw new XmlPullParserException("Unexpected start tag: found " + parser.getName() +
					", expected " + firstElementName);
		}
	}

	//======================================================================
	/**
	 * {@link #readStorageList(Resources)} のためのサポートメッソド。
	 * 
	 * @param parser
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private void nextElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		int type;
		// End tags and text are skipped without tracking depth, so the parser stops at the next
		// start tag anywhere, or at the end of the document.
		while ((type = parser.next()) != XmlPullParser.START_TAG
				&& type != XmlPullParser.END_DOCUMENT) {
			;
		}
	}
}
