package org.obvelin.tools.register.utils;

/**
 * XML解析的Keys
 * 
 */
public interface XMLKeys {

	/**
	 * Chip
	 */
	public String ELE_CHIP = "Chip"; //$NON-NLS-1$
	/**
	 * IndentificationList
	 */
	public String ELE_CHIP_IDENTIFICATION_LIST = "IndentificationList"; //$NON-NLS-1$
	/**
	 * Indentification
	 */
	public String ELE_CHIP_IDENTIFICATION = "Indentification"; //$NON-NLS-1$
	/**
	 * address
	 */
	public String ATT_ADDRESS = "address"; //$NON-NLS-1$
	/**
	 * Module
	 */
	public String ELE_MODULE = "Module"; //$NON-NLS-1$
	/**
	 * ModuleGroup
	 */
	public String ELE_MODULE_GROUP = "ModuleGroup"; //$NON-NLS-1$
	/**
	 * ModuleList
	 */
	public String ELE_MODULE_LIST = "ModuleList"; //$NON-NLS-1$
	/**
	 * Register
	 */
	public String ELE_REGISTER = "Register"; //$NON-NLS-1$
	/**
	 * RegisterGroup
	 */
	public String ELE_REGISTER_GROUP = "RegisterGroup"; //$NON-NLS-1$
	/**
	 * Member
	 */
	public String ELE_MEMBER = "Member"; //$NON-NLS-1$
	/**
	 * name
	 */
	public String ATT_NAME = "name"; //$NON-NLS-1$
	/**
	 * value
	 */
	public String ATT_VALUE = "value"; //$NON-NLS-1$
	/**
	 * range
	 */
	public String ATT_RANGE = "range"; //$NON-NLS-1$
	/**
	 * startoffset
	 */
	public String ATT_START_OFFSET = "startoffset"; //$NON-NLS-1$
	/**
	 * endoffset
	 */
	public String ATT_END_OFFSET = "endoffset"; //$NON-NLS-1$
	/**
	 * property
	 */
	public String ATT_PROPERTY = "property"; //$NON-NLS-1$
	/**
	 * cpuBitWidth
	 */
	public String ATT_CPU_BIT_WIDTH = "cpuBitWidth"; //$NON-NLS-1$
	/**
	 * baseAddress
	 */
	public String ATT_BASE_ADDRESS = "baseAddress"; //$NON-NLS-1$
	/**
	 * storageName
	 */
	public String ATT_STORAGE_NAME = "storageName"; //$NON-NLS-1$
	/**
	 * offset
	 */
	public String ATT_OFFSET = "offset"; //$NON-NLS-1$

	/**
	 * 是否支持I2C
	 */
	public String ATT_I2CSUPPORT = "i2cSupport"; //$NON-NLS-1$
	/**
	 * I2C 端口号
	 */
	public String ATT_I2CPORT = "i2cPort"; //$NON-NLS-1$
	/**
	 * I2C 设备地址
	 */
	public String ATT_DEVICCE_ADDRESS = "deviceId"; //$NON-NLS-1$
	
	/**
	 * description
	 */
	public String ATT_DESCRIPTION = "description"; //$NON-NLS-1$
}
