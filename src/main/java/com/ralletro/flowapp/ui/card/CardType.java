/*
 * Declares the numeric card-type codes and maps a type ID from data onto one of them, with -1, the
 * DEFAULT value, when nothing matches.
 */
package com.ralletro.flowapp.ui.card;

import java.lang.reflect.Field;

/**
 *  卡片类型定义
 *
 */
public final class CardType {



    //默认类型
    public static final int DEFAULT = -1;

    /**
     * 轮播图
     */
    public static final int FOCUS_BANNER = 1;

    /**
     * 图标导航：4个图标
     */
    public static final int GRID_ICON_4 = 2;

    /**
     * 图标导航：5个图标
     */
    public static final int GRID_ICON_5 = 6;


    /**
     * 网格卡片，2格，横长图
     */
    public static final int GRID_HRECT_IMG_2 = 16;


    /**
     * 网格卡片，3格，竖长图
     */
    public static final int GRID_VRECT_IMG_3 = 17;

    /**
     * 网格卡片，3格，方形
     */
    public static final int GRID_SQUARE_IMG_3 = 18;


    /**
     * 单条卡片：横幅图+标题
     */
    public static final int ITEM_HRECT_IMG = 19;


    /**
     * 单条卡片：方形图+标题
     */
    public static final int ITEM_SQUARE_IMG = 20;


    /**
     * 单条卡片：标题
     */
    public static final int ITEM_TEXT = 21;


    /**
     * 单条卡片：文章+横幅图
     */
    public static final int ITEM_ARTICLE_HRECT_IMG = 22;


    /**
     * 单条卡片：文章+方形图
     */
    public static final int ITEM_ARTICLE_SQUARE_IMG = 23;

    /**
     * 单条卡片：文章，仅文本
     */
    public static final int ITEM_ARTICLE_TEXT = 24;


    /**
     * 列表卡片：横幅图+标题
     */
    public static final int LIST_HRECT_IMG = 100000;


    /**
     * 列表卡片：方形图+标题
     */
    public static final int LIST_SQUARE_IMG = 100001;


    /**
     * 列表卡片：标题
     */
    public static final int LIST_TEXT = 100002;

    /**
     * 根据类型ID获取对应的卡片类型，未匹配时返回DEFAULT
     */
    public static int getCardType(Long typeId) {
        //通过反射遍历类型常量
        try {
            // Scans every public field of this class (all int constants here) for one equal to
            // typeId; for example, 17 returns 17 (GRID_VRECT_IMG_3), while 3 matches no field and
            // gives -1.
            Class<CardType> classz = CardType.class;
            Field[] fields = classz.getFields();
            for (Field fi : fields) {
                int i = fi.getInt(classz);
                // typeId is unboxed for this comparison, so a null ID throws and is caught, giving
                // -1; a Long outside the int range never matches.
                if (typeId == i) {
                    return i;
                }
            }
        } catch (Exception ex) {
            return -1;
        }
        return -1;
    }

}
