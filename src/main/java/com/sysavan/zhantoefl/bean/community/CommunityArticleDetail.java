/*
 * Holds one community article's full record as a Serializable value: text, an optional attachment,
 * counters, flags, the creator, tags, topics and linked questions. Every field is public and also
 * has a getter and setter that read or write that same field with no checks, so direct field
 * access and accessor calls stay interchangeable.
 */
package com.sysavan.zhantoefl.bean.community;

import java.io.Serializable;
import java.util.List;

public class CommunityArticleDetail implements Serializable{
	public String id;                    //文章ID
	public String title;                 //文章标题
	public String content;            //内容
	public CommArticleAttachment attachment;       //附件实体    可为NULL
	public int replyNumber;              //回复次数
	public int like;                //赞次数
	public int awesome;
	/**
	 * The accessor pair is isClickLiked and setClickLiked. Nothing here updates the like counter
	 * when this flag changes, so callers must keep the two in step themselves.
	 */
	public boolean isClickLiked;
	/**
	 * Kept as an int even though its comment describes a yes/no flag. setTop accepts any int and
	 * enforces no range.
	 */
	public int top;                      //是否置顶
	/**
	 * Kept as a raw String. Nothing here parses or checks its format.
	 */
	public String updatedAt;
	public CommArticleCreator creator;
	public List<CommunityTag> tags;//标签列表，没有则为 []
	public List<CommunityTopic> topics;//相关话题，没有则为 []
	public int source;//来源
	public boolean isReplied;//是否回复过

	/**
	 * Reads the questions field declared further down. Where a field is declared in the class body
	 * does not affect access from a method.
	 */
	public List<QuestionBean> getQuestions() {
		return questions;
	}

	public void setQuestions(List<QuestionBean> questions) {
		this.questions = questions;
	}

	/**
	 * Has no default value, so it stays null until it is set, unlike what the comments on tags and
	 * topics describe for those lists.
	 */
	public List<QuestionBean> questions; //关联题目

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public CommArticleAttachment getAttachment() {
		return attachment;
	}

	public void setAttachment(CommArticleAttachment attachment) {
		this.attachment = attachment;
	}

	public int getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(int replyNumber) {
		this.replyNumber = replyNumber;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getAwesome() {
		return awesome;
	}

	public void setAwesome(int awesome) {
		this.awesome = awesome;
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		this.updatedAt = updatedAt;
	}

	public CommArticleCreator getCreator() {
		return creator;
	}

	public void setCreator(CommArticleCreator creator) {
		this.creator = creator;
	}

	public List<CommunityTag> getTags() {
		return tags;
	}

	public void setTags(List<CommunityTag> tags) {
		this.tags = tags;
	}

	public List<CommunityTopic> getTopics() {
		return topics;
	}

	public void setTopics(List<CommunityTopic> topics) {
		this.topics = topics;
	}

	public boolean isClickLiked() {
		return isClickLiked;
	}

	/**
	 * The parameter name differs from the field name, so the assignment needs no this qualifier.
	 */
	public void setClickLiked(boolean clickLiked) {
		isClickLiked = clickLiked;
	}

	public boolean isReplied() {
		return isReplied;
	}

	public void setReplied(boolean replied) {
		isReplied = replied;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
}
