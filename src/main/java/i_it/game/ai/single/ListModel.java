/*
 * Each node holds a move expression, either a data string or a 5x5 status grid, its own ID, its
 * parent's ID, a marked flag and a list of children. Constructors that take no parent ID set it to
 * -1. Those that take no ID leave it at 0, and marked starts false unless it is passed in.
 */
package i_it.game.ai.single;

import java.util.ArrayList;
import java.util.List;

/**
 * Node holding a movement expression together with a board status or data string
 * and a link to its parent node (-1 if none).
 */
public class ListModel {
	private int ID;
	private int parentID;
	private boolean marked;
	public String data;
	/**
	 * Starts as a zero-filled 5x5 grid. Constructors and setStatus that take a grid store the
	 * caller's array itself, so writes through either reference show in both.
	 */
	public int status[][] = new int[5][5];
	private int ROW=5;
	private int COLUMN=5;
	private String expression;
	List children;

	public ListModel(String expression,int parentID) {
		data = "";
		children = new ArrayList();
		this.expression = expression;
		this.parentID = parentID;
		marked = false;
	}
	public ListModel(String expression,int parentID,boolean marked) {
		data = "";
		children = new ArrayList();
		this.expression = expression;
		this.parentID = parentID;
		this.marked = marked;
	}
	/**
	 * data is set to "" first and then replaced by the argument, so it ends up holding the
	 * caller's value.
	 */
	public ListModel(String expression,String data,int ID,int parentID) {
		this.data = "";
		children = new ArrayList();
		this.expression = expression;
		this.ID = ID;
		this.parentID = parentID;
		marked = false;
		this.data = data;
	}
	public ListModel(String expression,int status[][],int ID,int parentID) {
		data = "";
		children = new ArrayList();
		this.expression = expression;
		this.ID = ID;
		this.parentID = parentID;
		marked = false;
		this.status = status;
	}
	public ListModel(String expression,String data,int ID) {
		this.data = "";
		children = new ArrayList();
		this.expression = expression;
		this.ID = ID;
		parentID = -1;
		marked = false;
		this.data = data;
	}
	public ListModel(String expression,int status[][],int ID) {
		data = "";
		children = new ArrayList();
		this.expression = expression;
		this.ID = ID;
		parentID = -1;
		marked = false;
		this.status = status;
	}
	public ListModel(String expression,int status[][]) {
		data = "";
		children = new ArrayList();
		this.expression = expression;
		parentID = -1;
		marked = false;
		this.status = status;
	}
	public ListModel(String expression) {
		data = "";
		children = new ArrayList();
		this.expression = expression;
		parentID = -1;
		marked = false;
	}
	public String getData() {
		return data;
	}
	public String getExpression() {
		return expression;
	}
	public int getID() {
		return ID;
	}
	public int getParentID() {
		return parentID;
	}
	/**
	 * Returns the stored array itself, so a caller that edits it changes this node's grid.
	 */
	public int[][] getStatus() {
		return status;
	}
	public boolean isMarked() {
		return marked;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public void setMarked(boolean marked) {
		this.marked = marked;
	}
	public void setParentID(int parentID) {
		this.parentID = parentID;
	}
	public void setStatus(int[][] status) {
		this.status = status;
	}

}
