package com.elbetor.yiding.common.base;

import com.elbetor.xlistview.adapter.base.MineBankCard;
import com.elbetor.xlistview.adapter.base.ShoppingInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps app-wide state in static fields: the chosen region and bank card, last location and
 * result, first-run and notify flags, and two maps of chosen shopping items. getInstance creates
 * one object on its first call, but since every field is static the data is shared whether or not
 * that object is used.
 */
public class GlobalVariable {

	private static GlobalVariable instance;
	public static GlobalVariable getInstance() {
        if (instance == null) {
        	instance = new GlobalVariable(); 
        }
        return instance;
    }
	
    public static boolean sIsFirstIn = false;
    public static boolean isNoftfy = false;
    public static MineBankCard sChoiceMineBankCard = null;
    
    public static String sChoiceProvince = "";
    public static String sChoiceCity = "";
    public static String sChoiceCityCode = "";
    public static String sChoiceDistrict = "";
    public static String sChoiceDistrictCode = "";
    public static String sLbsInfo = "";
    
    public static String sActivityPage = "";
    public static String sLastResult;
    public static double sLongitude;//经度
    public static double sLatitude;//纬度
    
    public static Calendar c = Calendar.getInstance(); 
    
    /**
     * Year and month are taken once from c when the class loads and do not advance afterwards; the
     * month is one-based, so March gives 3.
     */
    public static int sYear = c.get(Calendar.YEAR); 
    public static int sMonth =  c.get(Calendar.MONTH) + 1; 
    
    public static HashMap<Integer, Map<Integer, ShoppingInfo>> sMapChoiceShopping = new HashMap<Integer,Map<Integer,ShoppingInfo>>(); 
    public static HashMap<Integer, Map<Integer, ShoppingInfo>> sMapChoiceQiangDan = new HashMap<Integer,Map<Integer,ShoppingInfo>>(); 
    //<-----------以上为基础变量，每次重新运行 都要重新赋值------------>
    
}
