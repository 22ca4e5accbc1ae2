package com.elvezo.tabview;

/**
 * 我的模块下的评论的适配器
 */
public interface MyHomePageComments{
	
}
