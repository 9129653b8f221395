/*
 * Holds one serializable configuration entry, made of a parameter list and a connector string that
 * links it to the following entry.
 */
package evdalio.core.drm.meta;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description: DRM的主要配置信息
 * </p>
 */
public class DRMMeta implements Serializable{
	
	private String concatenation;//和下一条的连接条件
	/**
	 * Starts as an empty list, so getParams returns null only after setParams(null).
	 */
	private List params=new ArrayList();//参数
	
	public String getConcatenation() {
		return concatenation;
	}
	public void setConcatenation(String concatenation) {
		this.concatenation = concatenation;
	}
	public List getParams() {
		return params;
	}
	public void setParams(List params) {
		this.params = params;
	}
	
	
}
