/*
 * Holds the fixed table of content categories, filled once by the static block when the class
 * loads, plus URL prefixes and factories for two categories kept outside the table. findCategory
 * searches the shared categories list and returns a copy; the create methods build a fresh object
 * on every call. The list is public and mutable, so changes to it alter what findCategory finds.
 */
package com.nornezo.nxgd;

import com.nornezo.nxgd.api.RetrofitClient;
import com.nornezo.nxgd.beans.CategoryDO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分类配置
 */
public class CategoryConfig {
    /**
     * Prefixes for column, video-info and related-video requests, ending in id/ for the caller to
     * append an id. They take RetrofitClient.BASE_URL when this class initializes, so later
     * changes to BASE_URL do not reach them.
     */
    public static final String columnInfoUrl = RetrofitClient.BASE_URL + "Phone/columninfo/id/";
    public static final String vodInfoUrl = RetrofitClient.BASE_URL + "Phone/vodinfo/id/";
    public static final String relatedVodUrl = RetrofitClient.BASE_URL + "Phone/relatedVod/id/";

    /**
     * Thirteen entries in a fixed order; each entry's index equals its list position, 0 to 12, and
     * lookups return the first match in this order.
     */
    public static List<CategoryDO> categories = new ArrayList<>();

    static {
        CategoryDO filmsTv = new CategoryDO();
        filmsTv.name = "电视剧";
        filmsTv.cid = "11";
        filmsTv.type_name = "dsj";
        filmsTv.statisticName = "dianshiju";
        filmsTv.show_type = 1;
        filmsTv.show_list_type = 1;
        filmsTv.index = 0;
        categories.add(filmsTv);

        CategoryDO films = new CategoryDO();
        films.name = "电影";
        films.cid = "1";
        films.type_name = "dy";
        films.statisticName = "dianying";
        films.show_type = 1;
        films.show_list_type = 1;
        films.index = 1;
        categories.add(films);

        CategoryDO cartoon = new CategoryDO();
        cartoon.name = "动漫";
        cartoon.cid = "19";
        cartoon.type_name = "dm";
        cartoon.statisticName = "dongman";
        cartoon.show_type = 1;
        cartoon.show_list_type = 1;
        cartoon.index = 2;
        categories.add(cartoon);

        CategoryDO variety = new CategoryDO();
        variety.name = "综艺";
        variety.cid = "37";
        variety.type_name = "zy";
        variety.statisticName = "zongyi";
        variety.show_type = 0;
        variety.show_list_type = 0;
        variety.index = 3;
        categories.add(variety);

        CategoryDO child = new CategoryDO();
        child.name = "少儿";
        child.cid = "600";
        child.type_name = "child";
        child.statisticName = "ser";
        child.show_type = 1;
        child.show_list_type = 1;
        child.index = 4;
        categories.add(child);

        CategoryDO pet = new CategoryDO();
        pet.name = "宠物";
        pet.cid = "900";
        pet.type_name = "cw";
        pet.statisticName = "chongwu";
        pet.show_type = 0;
        pet.show_list_type = 0;
        pet.index = 5;
        categories.add(pet);

        CategoryDO news = new CategoryDO();
        news.name = "资讯";
        news.cid = "22";
        news.type_name = "zx";
        news.statisticName = "zixun";
        news.show_type = 0;
        news.show_list_type = 0;
        news.index = 6;
        categories.add(news);

        CategoryDO entertainment = new CategoryDO();
        entertainment.name = "娱乐";
        entertainment.cid = "26";
        entertainment.type_name = "yl";
        entertainment.statisticName = "yule";
        entertainment.show_type = 0;
        entertainment.show_list_type = 0;
        entertainment.index = 7;
        categories.add(entertainment);

        CategoryDO story = new CategoryDO();
        story.name = "片花";
        story.cid = "220";
        story.type_name = "ph";
        story.statisticName = "pianhua";
        story.show_type = 0;
        story.show_list_type = 0;
        story.index = 8;
        categories.add(story);

        CategoryDO education = new CategoryDO();
        education.name = "教育";
        education.cid = "160";
        education.type_name = "jy";
        education.statisticName = "jiaoyu";
        education.show_type = 1;
        education.show_list_type = 1;
        education.index = 9;
        categories.add(education);

        CategoryDO sports = new CategoryDO();
        sports.name = "体育";
        sports.cid = "32";
        sports.type_name = "ty";
        sports.statisticName = "tiyu";
        sports.show_type = 0;
        sports.show_list_type = 0;
        sports.index = 10;
        categories.add(sports);

        CategoryDO game = new CategoryDO();
        game.name = "游戏";
        game.cid = "700";
        game.type_name = "yx";
        game.statisticName = "yx";
        game.show_type = 0;
        game.show_list_type = 0;
        game.index = 11;
        categories.add(game);

        CategoryDO car = new CategoryDO();
        car.name = "汽车";
        car.type_name = "qc";
        car.statisticName = "qiche";
        car.show_type = 0;
        car.show_list_type = 0;
        car.cid="102";
        car.index = 12;
        categories.add(car);
    }

    /**
     * 按名称、cid 或 type_name 查找分类，返回其副本；未找到时返回 null
     */
    public static CategoryDO findCategory(String name, String cid, String engName) {
        // An entry matches when any non-null argument exactly equals its field; null arguments are
        // skipped. Example: findCategory(null, "1", null) passes over cid "11" and returns a copy
        // of the index 1 entry; with all three null nothing matches.
        CategoryDO categoryDO = null;
        try {
            for (CategoryDO c: categories) {
                if ((name != null && name.equals(c.name)) || (cid != null && cid.equals(c.cid)) || (engName != null && engName.equals(c.type_name))) {
                    // Copying keeps callers from editing the shared entry; break keeps the first
                    // match even if a later entry fits another argument.
                    categoryDO = c.copy();
                    break;
                }
            }
        } catch (CloneNotSupportedException e) {
            // If copy throws, the error is only printed and null is returned, just as when nothing
            // matches.
            e.printStackTrace();
        }
        return categoryDO;
    }

    /**
     * New object each call, separate from the list entry with cid 22; it has that entry's field
     * values except index, which is 8 here instead of 6.
     */
    public static CategoryDO createNewsCategory() {
        CategoryDO news = new CategoryDO();
        news.name = "资讯";
        news.cid = "22";
        news.type_name = "zx";
        news.statisticName = "zixun";
        news.show_type = 0;
        news.show_list_type = 0;
        news.index = 8;
        return news;
    }

    /**
     * The live category exists only here: cid 2018 is not in categories, so findCategory does not
     * find it unless it is added, and its show flags are 2, a value no list entry uses.
     */
    public static CategoryDO createLiveCategory() {
        CategoryDO live = new CategoryDO();
        live.name = "直播";
        live.cid = "2018";
        live.type_name = "zb";
        live.statisticName = "zhibo";
        live.show_type = 2;
        live.show_list_type = 2;
        live.index = 14;
        return live;
    }
}
