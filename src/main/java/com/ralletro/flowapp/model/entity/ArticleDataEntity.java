package com.ralletro.flowapp.model.entity;

import com.google.gson.Gson;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.GsonUtil;

import org.litepal.crud.DataSupport;
import org.litepal.crud.async.AsyncExecutor;
import org.litepal.crud.callback.FindMultiCallback;

/**
 * A stored article record: type 101 favourite, 102 history, 103 download. The article itself is
 * kept as JSON; articleId, articleType and type are the columns records are looked up by.
 */
public class ArticleDataEntity extends DataSupport {

    /**
     * These three columns identify one record. type is passed as a string because every condition
     * argument is a string.
     */
    private static final String CONDITION = "articleId = ? and articleType = ? and type = ?";

    private String articleId;
    private String articleType;
    private int type;
    private String articleJson;

    /**
     * For LitePal, which fills the fields of rows it reads.
     */
    public ArticleDataEntity() {
    }

    public ArticleDataEntity(ArticleBean articleBean, int type) {
        this.articleId = articleBean.articleId;
        this.articleType = articleBean.articleType;
        this.type = type;
        // The whole article is stored as JSON; only the key columns are copied out of it.
        this.articleJson = GsonUtil.GsonString(articleBean);
    }

    public ArticleBean getArticleBean() {
        // Each call builds a new object from the stored JSON, so changes to it are not saved. A
        // null articleJson gives null.
        return new Gson().fromJson(articleJson, ArticleBean.class);
    }

    public static boolean isExist(String articleId, String articleType, int type) {
        return DataSupport.isExist(ArticleDataEntity.class, CONDITION, articleId, articleType, String.valueOf(type));
    }

    public static void delete(String articleId, String articleType, int type) {
        // Removes every matching row, duplicates included.
        DataSupport.deleteAll(ArticleDataEntity.class, CONDITION, articleId, articleType, String.valueOf(type));
    }

    /**
     * The records of one article type and record type, oldest first (the order they were saved);
     * callers that list newest first reverse it.
     */
    public static AsyncExecutor<FindMultiCallback> findAsync(String articleType, int type) {
        return DataSupport.where("articleType = ? and type = ?", articleType, String.valueOf(type))
                .findAsync(ArticleDataEntity.class);
    }
}
