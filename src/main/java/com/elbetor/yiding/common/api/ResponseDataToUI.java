package com.elbetor.yiding.common.api;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @description：后台返回数据给UI线程
 * 
 * @param apiId 发送Request时候的apiResID
 * @param responseData 对应于javabean
 * @param result 对应于“status” : "success"
 * 
 * @example e,g:{
				   "status":"success",
				   "data":{
				       "id":280,
				       "states":[
				         {
				           "pay_status":"paid",
				           "ship_status":"paid"
				         }
				       ],
				       "order":"20140901114115583566",
				       "total_fee":75.23
				   }
				}
 *
 */
public class ResponseDataToUI {
	
	/**
	 * The string and list fields start non-null ("" and an empty list), so readers can skip null
	 * checks; only responseData starts null.
	 */
	public String apiId = "";
	public Object responseData = null;
	public String result = "";
	public int netWorkErrorCode = 0;
	public List<Object> responseDataList = new ArrayList<Object>();
}
