package com.ralletro.flowapp.model.bean;

/**
 * An article that arrives as an item of a card.
 */
public class CardArticleBean extends ArticleBean {
}
