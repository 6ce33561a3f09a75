/*
 * Holds, for the whole process, the current Environment, the logged-in Account and cached dropdown
 * lists. getInstance creates the single instance on first call. Its constructor makes a
 * DropDownDataBuffer and selects the one environment. setEnvironment clears the account, so
 * hasLogin turns false until setAccount is called again. DropDownDataBuffer keeps lists fetched
 * elsewhere, keyed by province, brand, vendor or model ids.
 */
package com.alrilia.colorformula.utils;

import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.AlertData;
import com.alrilia.colorformula.api.datamodel.ColorInfo;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalDataBuffer {
	
	private static LocalDataBuffer instance;
	private Environment environment;
	private Account account;
	/**
	 * Static although the constructor fills it, so setDropDownDataBuffer replaces what every
	 * getDropDownDataBuffer caller sees.
	 */
	private static DropDownDataBuffer dropDownDataBuffer;
	
	public static LocalDataBuffer getInstance() {
		if(instance==null){
			instance= new LocalDataBuffer();
		}
		return instance;
	}
	
	private LocalDataBuffer(){
		// DropDownDataBuffer is an inner class, so it is bound to this instance when created here.
		dropDownDataBuffer=new DropDownDataBuffer();
		setEnvironment(Environment.E_C_7GHOME_COM);
	}
	
	public Environment getEnvironment() {
		return environment;
	}
	
	/**
	 * The account is cleared with every environment change, so a login never carries over to
	 * another target.
	 */
	public void setEnvironment(Environment environment) {
		this.environment = environment;
		account=null;
	}
	
	public boolean hasLogin(){
		return account!=null;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public DropDownDataBuffer getDropDownDataBuffer() {
		return dropDownDataBuffer;
	}

	public static void setDropDownDataBuffer(
			DropDownDataBuffer dropdownDataBuffer) {
			LocalDataBuffer.dropDownDataBuffer = dropdownDataBuffer;
	}

	public class DropDownDataBuffer{
		/**
		 * Paint brands cached without a vendor id are stored under this key.
		 */
		private static final String DEF_VENDOR_KEY="vendor";
		private ArrayList<AlertData> saturationList;
		private ArrayList<AlertData> hueList;
		private ArrayList<AlertData> lignnessList;
		private ArrayList<DropDownListContent> province;
		/**
		 * Each map holds one list per parent id. put replaces any earlier list for the same key,
		 * and a key never added reads as null, which means not cached.
		 */
		private HashMap<String, ArrayList<DropDownListContent>> city=new HashMap<String, ArrayList<DropDownListContent>>();
		private HashMap<String, ArrayList<DropDownListContent>> carVendor=new HashMap<String, ArrayList<DropDownListContent>>();
		private ArrayList<DropDownListContent> userRoles;
		private ArrayList<DropDownListContent> carBrand;
		private HashMap<String, ArrayList<DropDownListContent>> carModel=new HashMap<String, ArrayList<DropDownListContent>>();
		private HashMap<String, ArrayList<DropDownListContent>> year=new HashMap<String, ArrayList<DropDownListContent>>();
		private HashMap<String, ArrayList<ColorInfo>> color=new HashMap<String, ArrayList<ColorInfo>>();
		private HashMap<String, ArrayList<DropDownListContent>> paintBrands=new HashMap<String, ArrayList<DropDownListContent>>();
		private HashMap<String, ArrayList<DropDownListContent>> team=new HashMap<String, ArrayList<DropDownListContent>>();
		
		
		public ArrayList<AlertData> getSaturationList() {
			return saturationList;
		}

		public void setSaturationList(ArrayList<AlertData> saturationList) {
			this.saturationList = saturationList;
		}

		public ArrayList<AlertData> getHueList() {
			return hueList;
		}

		public void setHueList(ArrayList<AlertData> hueList) {
			this.hueList = hueList;
		}

		public ArrayList<AlertData> getLignnessList() {
			return lignnessList;
		}

		public void setLignnessList(ArrayList<AlertData> lignnessList) {
			this.lignnessList = lignnessList;
		}

		public ArrayList<DropDownListContent> getUserRoles() {
			return userRoles;
		}
		
		public void setUserRoles(ArrayList<DropDownListContent> userroles) {
			this.userRoles=userroles;
		}
		
		
		public ArrayList<DropDownListContent> getProvince() {
			return province;
		}
		
		public void setProvince(ArrayList<DropDownListContent> province) {
			this.province=province;
		}
		
		public ArrayList<DropDownListContent> getVendor(String brand){
			return carVendor.get(brand);
		}
		
		public void addVendor(String brand,ArrayList<DropDownListContent> carvendor){
			this.carVendor.put(brand, carvendor);
		}
		
		public void addCity(String provId,ArrayList<DropDownListContent> city){
			this.city.put(provId, city);
		}
		
		public ArrayList<DropDownListContent> getCity(String provId){
			return city.get(provId);
		}

		
		
		public void setBrand(ArrayList<DropDownListContent> brands){
			this.carBrand=brands;
		}		
		public ArrayList<DropDownListContent> getBrand(){
			return carBrand;
		}
		
		/**
		 * An empty vendor id reads the default entry, the same one setPaintBrand writes for an
		 * empty id.
		 */
		public ArrayList<DropDownListContent> getPaintBrand(String vendorId){
			if(AppUtils.isEmpty(vendorId)){
				return paintBrands.get(DEF_VENDOR_KEY);
			}else{
				return paintBrands.get(vendorId);
			}
		}
		
		public void setPaintBrand(String vendorId,ArrayList<DropDownListContent> brand){
			// Null or empty lists are not stored, so an earlier cached list for that key stays.
			if (brand == null || brand.size() == 0) {
				return;
			}
			
			if(AppUtils.isEmpty(vendorId)){
				paintBrands.put(DEF_VENDOR_KEY, brand);
			}else{
				paintBrands.put(vendorId, brand);
			}
		}
		
		/**
		 * The key joins both ids, e.g. brand "12" and vendor "3" give "12-3". A null id becomes
		 * "null", and getModel must build the same string.
		 */
		public void addModel(String brand,String mainVendorId,ArrayList<DropDownListContent> models){
			String key = brand + "-" + mainVendorId;
			carModel.put(key, models);
		}
		public ArrayList<DropDownListContent> getModel(String brand,String mainVendorId){
			String key = brand + "-" + mainVendorId;
			return carModel.get(key);
		}

		public void addYear(String modelId,ArrayList<DropDownListContent> years){
			year.put(modelId, years);
		}
		public ArrayList<DropDownListContent> getYear(String modelId){
			return year.get(modelId);
		}
		
		public ArrayList<ColorInfo> getColor(String modelId){
			return color.get(modelId);
		}
		
		public void addColor(String modelId,ArrayList<ColorInfo> colors){
			color.put(modelId, colors);
		}

		public void addTeam(String vendorId,ArrayList<DropDownListContent> team) {
			this.team.put(vendorId, team);
		}
		
		public ArrayList<DropDownListContent> getTeam(String vendorId){
			return team.get(vendorId);
		}
}
}
