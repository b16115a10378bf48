/*
 * Tree node for threaded comments that wraps one comment item and links to a parent node and to
 * child nodes. It also carries a flat public list of child comment items and a public flag. No
 * field has Gson annotations, so code builds the tree through the setters.
 */
package com.melsadex.join.homed.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentChild implements Serializable {
	public boolean isAnnualLoadingFinished = false;

	private CommentListObject.CommentListItem commentInfo;
	public ArrayList<CommentListObject.CommentListItem> childComments;
	
	private List<CommentChild> children;
	private CommentChild parent;

	public CommentListObject.CommentListItem getCommentInfo() {
		return commentInfo;
	}

	public void setCommentInfo(CommentListObject.CommentListItem commentInfo) {
		this.commentInfo = commentInfo;
	}

	public List<CommentChild> getChildren() {
		return children;
	}

	public void setChildren(List<CommentChild> children) {
		this.children = children;
	}

	public CommentChild getParent() {
		return parent;
	}
	
	
	/**
	 * Sets only this side of the link and does not add this node to the parent's children, so
	 * callers must keep both sides in step.
	 */
	public void setParent(CommentChild parent) {
		this.parent = parent;
	}
}
