/*
 * Bundles one news page: the article, a list of suggested ArticleModel items and one ad object.
 */
package com.android.platform.xchuang.Model;

import java.util.List;

public class NewsPageModel {
    /**
     * 新闻内容model
     */
    private NewsDetailModel article;
    /**
     * Gson matches the field name suggests, while the accessors are named getSuggest and
     * setSuggest. Renaming the field therefore changes the expected JSON key.
     */
    private List<ArticleModel> suggests;
    private AdOneBigPicModel ad;
    private int count_params;

    public NewsDetailModel getArticle() {
        return article;
    }

    public void setArticle(NewsDetailModel article) {
        this.article = article;
    }

    public List<ArticleModel> getSuggest() {
        return suggests;
    }

    public void setSuggest(List<ArticleModel> suggest) {
        this.suggests = suggest;
    }

    public AdOneBigPicModel getAd() {
        return ad;
    }

    public void setAd(AdOneBigPicModel ad) {
        this.ad = ad;
    }
}
