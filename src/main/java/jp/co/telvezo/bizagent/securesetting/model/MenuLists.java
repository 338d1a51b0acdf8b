/*
 * Parses one configuration buffer into several candidate menu lists and block lists, then picks
 * one of each kind for the running device. Lists whose build numbers include the device's are
 * preferred. Lists without build numbers are used only when none match. Within each group the
 * highest numeric version wins, and isExistsMenuList requires both picks to succeed.
 */
package jp.co.telvezo.bizagent.securesetting.model;

import java.util.List;

import jp.co.telvezo.bizagent.securesetting.xml.BlockListsParser;
import jp.co.telvezo.bizagent.securesetting.xml.MenuListsParser;

/**
 * メニューリストとブロックリストをまとめて保持する.<br />
 * 実行端末に適したものを選んで取得する.
 */
public final class MenuLists {

    /** メニュー情報. */
    private List<MenuList> mMenuLists;

    /** ブロックリスト. */
    private List<BlockList> mBlockLists;

    /**
     * メニューロードコンストラクタ.<br />
     *
     * @param buffer 設定データ.
     */
    public MenuLists(byte[] buffer) {

        // メニューリストのパーサー.
        mMenuLists = MenuListsParser.parse(buffer);
        // ブロックリストのパーサー.
        mBlockLists = BlockListsParser.parser(buffer);
    }

    /**
     * 保持設定関して正常に存在しているか.
     *
     * @return true = 正常な設定データ存在している / false = データ不正.
     */
    public boolean isExistsMenuList() {
        final MenuList menuList = getMenuList();
        final BlockList blockList = getBlockList();
        // Runs both selections again on every call; a null from either, whether nothing was parsed
        // or no candidate applies to this device, makes this false.
        return menuList != null && blockList != null;
    }

    /**
     * メニューリスト(ルート成分)の取得.
     *
     * @return メニュールート成分.
     */
    public MenuList getMenuList() {
        MenuList menuList = null;

        if (mMenuLists != null) {
            MenuList menuListNoBuildNumber = null;

            for (MenuList list : mMenuLists) {
                // A list whose build numbers don't include this device is dropped entirely; it is
                // not kept as a fallback either.
                if (!list.hasBuildNumber()) {
                    // ビルド番号がないレコードの保持.
                    menuListNoBuildNumber = getBestMenuList(menuListNoBuildNumber, list);
                    continue;
                }

                if (list.containsCurrentBuildNumber()) {
                    menuList = getBestMenuList(menuList, list);
                }

            }

            // ビルド番号が一致するものがない場合はビルド番号なしの設定を使用.
            if (menuList == null) {
                // Example: a v3 list without build numbers and a v1 list whose build numbers
                // include this device give v1, because any match beats the fallback whatever its
                // version.
                menuList = menuListNoBuildNumber;
            }
        }

        return menuList;
    }

    /**
     * 候補を選定する.
     *
     * @param a 候補 a.
     * @param b 候補 b.
     * @return バージョンが大きい方を返す.
     */
    private MenuList getBestMenuList(MenuList a, MenuList b) {
        // A null candidate, or one whose version is null or not a decimal integer, scores 0. Ties
        // return b, so among equal versions the candidate seen last in the loop wins, and even an
        // unparsable first candidate replaces the starting null.
        int v1 = 0;
        int v2 = 0;
        try {
            v1 = a != null ? Integer.valueOf(a.getVersion()) : 0;
        } catch (Exception e) {
            // do nothing.
        }
        try {
            v2 = b != null ? Integer.valueOf(b.getVersion()) : 0;
        } catch (Exception e) {
            // do nothing.
        }

        return v1 > v2 ? a : b;
    }

    /**
     * ブロックリストの取得(ルート用).
     *
     * @return ブロックリスト.
     */
    public BlockList getBlockList() {
        BlockList blockList = null;

        if (mBlockLists != null) {
            BlockList blockListNoBuildNumber = null;

            for (BlockList info : mBlockLists) {
                if (!info.hasBuildNumber()) {
                    // ビルド番号がないレコードの保持.
                    blockListNoBuildNumber = getBestBlockList(blockListNoBuildNumber, info);
                    continue;
                }

                if (info.containsCurrentBuildNumber()) {
                    blockList = getBestBlockList(blockList, info);
                }
            }

            // ビルド番号が一致するものがない場合はビルド番号なしの設定を使用.
            if (blockList == null) {
                blockList = blockListNoBuildNumber;
            }
        }

        return blockList;
    }

    /**
     * 候補を選定する.
     *
     * @param a 候補 a.
     * @param b 候補 b.
     * @return バージョンが大きい方を返す.
     */
    private BlockList getBestBlockList(BlockList a, BlockList b) {
        // Scored like getBestMenuList: a null or unparsable version counts as 0 and ties return b.
        int v1 = 0;
        int v2 = 0;
        try {
            v1 = a != null ? Integer.valueOf(a.getVersion()) : 0;
        } catch (Exception e) {
            // do nothing.
        }
        try {
            v2 = b != null ? Integer.valueOf(b.getVersion()) : 0;
        } catch (Exception e) {
            // do nothing.
        }

        return v1 > v2 ? a : b;
    }

}
