/*
 * Holds the plug-in's user-visible texts as public static String fields. Eclipse NLS fills them
 * when the class loads. The static initializer passes the bundle name and this class to
 * NLS.initializeMessages, which matches each field name to a key in the messages properties files
 * of this package. Other classes read the fields directly after that.
 */
package org.obvelin.tools.register;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The base name of the properties files; NLS resolves it against the class loader and picks
	 * the variant for the current locale.
	 */
	private static final String BUNDLE_NAME = "org.obvelin.tools.register.messages"; //$NON-NLS-1$

	/**
	 * Each field name is its lookup key, spelling included, so renaming a field without renaming
	 * its key leaves the field without its text.
	 */
	public static String ReadWriteHandler_Error_Occurs_While_Writting_Data;
	public static String ReadWriteHandler_Error_Occurs_While_Reading_Data;

	/**
	 * The labels for the check boxes that PreferencePage creates.
	 */
	public static String PreferencePage_ReadAfterWrite;
	public static String PreferencePage_AutoWrite;
	public static String PreferencePage_ShowUBootAgentDialog;

	public static String Dialog_Button_Ok;
	public static String Dialog_Button_Cancel;
	public static String Dialog_Button_Execute;

	/**
	 * Every field is public and non-final because NLS assigns them by reflection when the class
	 * loads; code elsewhere should only read them.
	 */
	public static String HimcDialog_Var_can_not_be_blank;
	public static String HimcDialog_StartAddress;
	public static String HimcDialog_Lenght;
	public static String HimcDialog_Execute_Successfully;
	public static String HimcDialog_Value;
	public static String HimcDialog_Length_is_invalid_it_must_be_times_of_2;

	public static String RegisterDescriptionViewer_NothingToDisplay;
	public static String RegisterDescriptionViewer_TableColumn_Bits;
	public static String RegisterDescriptionViewer_TableColumn_Description;
	public static String RegisterDescriptionViewer_TableColumn_Name;
	public static String RegisterDescriptionViewer_TableColumn_Property;
	public static String RegisterDescriptionViewer_TableName;

	public static String ReadWriteHandler_Initing;
	public static String ReadWriteHandler_InvalidHexString_Exception_Occurs;
	public static String ReadWriteHandler_Writing;
	public static String ReadWriteHandler_Failed_To_Write_Value_At_Adddess;
	public static String ReadWriteHandler_Reading_Data;
	public static String ReadWriteHandler_Writing_Data;
	public static String ReadWriteHandler_InvalidHexString_Exception;
	public static String ReadWriteHandler_Invalid_Hex_String;

	/**
	 * Generic titles that dialogs across the plug-in can share.
	 */
	public static String Error;
	public static String Information;
	public static String Warning;
	public static String Confirm;
	public static String ReadWriteHandler_No_Connection_Found;
	public static String ReadWriteHandler_BaseAddress_Is_Invalid;
	public static String ReadWriteHandler_Offset_Is_Invalid;
	public static String ReadWriteHandler_Module_Is_Null;
	public static String ReadWriteHandler_Execute_Script_Successfully;

	public static String RegisterComm_HexAddress;
	public static String RegisterComm_ExecuteCommand;
	public static String RegisterComm_None_HexByteStrings_Get_From;
	public static String RegisterComm_HexByteStrings;
	public static String RegisterComm_Invalid_Data_Format;
	public static String RegisterComm_Invalid_Data_Format_Received;

	public static String Read;
	public static String Write;
	public static String Read_All;
	public static String Write_All;
	public static String PreferencePage_RecordingFile;
	public static String PreferencePage_RecordingToFile;
	public static String ReadWriteHandler_TOOL_DDR;
	public static String ReadWriteHandler_TOOL_REGISTER;

	public static String RegisterEditorView2_Cannot_Find_Name;
	public static String RegisterEditorView2_Cannot_Find_Address;
	public static String RegisterEditorView2_Invalid_Address;

	public static String RegisterExplorer_searchByAddress;
	public static String RegisterExplorer_addressLabelText;

	public static String Data_Import_Success;
	public static String Data_Export_Success;
	public static String Data_Import_Failure;
	public static String Data_Export_Failure;

	/**
	 * Texts for column headers of table views.
	 */
	public static String RTableDetails_COL_ID_NAME;
	public static String RTableDetails_COL_NAME_NAME;
	public static String RTableDetails_COL_VALUE_NAME;
	public static String RTableDetails_COL_BITS_NAME;
	public static String RTableDetails_COL_ADDRESS_NAME;

	public static String Offset_Address;
	public static String Left_Memory;
	public static String Right_Memory;
	public static String UnknownValue;
	public static String PreferencePage_AutoLoad;

	public static String Add;
	public static String Open_File;
	public static String Comparison_Tool;
	public static String Add_All_ConfirmMessage;
	public static String Memory_Start_Address;
	public static String Memory_Format;
	public static String Memory_DataBytes;
	public static String Memory_Columns;
	public static String Memory_Length;
	public static String Reading_Data_It_will_take_n_timeunit;
	public static String UNIT_TIME_s;
	public static String Evaluating_Time_For_Reading_Data_It_will_take_n_timeunit;
	public static String Remove;
	public static String Remove_All;
	public static String Reading_data_may_take_a_moment_are_you_sure_going_on;
	public static String File_not_found;
	public static String Failed_to_load_data;
	public static String Attempt_to_write_an_empty_value_at_address_ADD_registerid_ID_name_NAME;
	public static String There_is_no_data_in_the_memoryview;
	public static String Start_Address_has_not_set_yet;
	public static String All_the_data_are_the_same;
	public static String HiRegConsoleFactory_failed_to_show_Console;
	public static String RegisterComm_No_end_flag_reveived_please_make_sure_the_device_works_well_with_the_latest_boot;
	public static String RegisterComm_Received;

	public static String ExportDataAction_No_registers;
	public static String ExportDataAction_No_edited_registers_to_export;
	public static String Button_browse;
	public static String Button_format;
	public static String File;
	public static String ExportOptionDialog_Select_File_First;
	public static String Add_All_Chip;
	public static String Import_Data;
	public static String Export_Data;
	public static String Export_Edited_Data;
	public static String New_Memory_View;
	public static String Writing_data_may_take_a_moment_are_you_sure_going_on;

	//ExportDataHelper_File_Not_Found_Or_is_a_Directory
	public static String ExportDataHelper_File_Not_Found_Or_is_a_Directory;
	//ExportDataHelper_File_Is_Empty
	public static String ExportDataHelper_File_Is_Empty;
	//ExportDataHelper_File_Is_Too_large_The_file_length_must_be_less_than_mumber
	public static String ExportDataHelper_File_Is_Too_large_The_file_length_must_be_less_than_mumber;
	//ChipValidation_Failed_To_Validate_Device_And_Chip_ID
	public static String ChipValidation_Failed_To_Validate_Device_And_Chip_ID;
	//ChipValidation_Connection_has_been_closed
	public static String ChipValidation_Connection_has_been_closed;
	//ChipValidation_NullResultException
	public static String ChipValidation_NullResultException;
	//ChipValidation_TimeoutException
	public static String ChipValidation_TimeoutException;
	//ChipValidation_IOException
	public static String ChipValidation_IOException;
	//Comparison_Write_To_Device
	public static String Comparison_Write_To_Device;
	//ChipImport_File_exists_whether_to_overwrite_it
	public static String ChipImport_File_exists_whether_to_overwrite_it;
	//ChipImport_Finish_Import
	public static String ChipImport_Finish_Import;
	//ChipImport_Failed_to_import_File
	public static String ChipImport_Failed_to_import_File;
	//MemoryTableDetails_TABLE_HEAD_Address
	public static String MemoryTableDetails_TABLE_HEAD_Address;
	//CompareDialog_Head_Name
	public static String CompareDialog_Head_Name;
	//CompareDialog_Head_Address
	public static String CompareDialog_Head_Address;
	//CompareDialog_Head_FileValue
	public static String CompareDialog_Head_FileValue;
	//CompareDialog_Head_BoardValue
	public static String CompareDialog_Head_BoardValue;
	/**
	 * Texts added later follow the same rule: a new field needs a matching entry in the properties
	 * file.
	 */
	public static String MemoryEditor_Please_Input_StartAddress_Or_Select_An_Address;

	public static String WriteScriptWorkbenchWindowActionDelegate_Invalid_Line_NUM_equal_flag_can_not_be_found;
	public static String WriteScriptWorkbenchWindowActionDelegate_Invalid_Line_NUM;
	public static String WriteScriptWorkbenchWindowActionDelegate_Invalid_Address_At_line_NUM_ADDRESS;
	public static String WriteScriptWorkbenchWindowActionDelegate_Invalid_Value_At_line_NUM_VALUE;
	public static String WriteScriptWorkbenchWindowActionDelegate_IOException;
	public static String File_FILE_not_found;
	public static String FileDeviceCompareView_Value_Changed;

	public static String ChipValidation_RemoteNoResponseException;

	public static String CANCEL_BUTTON;
	public static String OK_BUTTON;
	public static String ScheduleAction_Empty_Table;
	public static String ScheduleAction_Empty_Register;
	public static String ScheduleAction_ScheduleSettingDialog_Title;
	public static String ScheduleAction_Schedule_is_working_wether_to_take_over_it;
	public static String TimeInterval;
	public static String Unit_ms;
	public static String SheduleSettingDialog_PleaseInputTheTimeInterval;
	public static String SheduleSettingDialog_TimeIntervalMustBeGreaterThan200;
	public static String SheduleSettingDialog_PleaseInputValidTimeIntervalSuchAs1000;
	public static String SheduleSettingDialog_PleaseSelectTheFilePath;
	public static String ScheduleAction_ToolTip;
	public static String ExecuteWriteScript_Auto_Reading_Task_is_working_for_you_Please_try_Later;
	public static String ExecuteWriteScript_Connection_is_busy_please_try_later;
	public static String RegisterExplorer_SearchName_Text;
	public static String RegisterExplorer_No_Chip_Found;
	public static String RegisterExplorer_No_Chip_Available;
	public static String RegisterShowControlEditor_By_Address;
	public static String RegisterShowControlEditor_By_Name;
	public static String RegisterShowControlEditor_Only_Changed;
	public static String RegisterShowControlEditor_Show_All;
	public static String RegisterShowControlEditor_Value;
	public static String ScheduleAction_Please_Input_StartAddress_First;
	public static String MemoryEditor_No_Data_To_Write;
	public static String MemoryEditor_No_data_to_export;
	public static String Unvalid_File_Format;

	public static String ChipValidation_Cannot_Find_Chip;
	public static String RegisterExplorer_DoubleClick_AutoReading_Working;
	public static String ReadWriteHandler_ExecuteCommand;
	public static String ImportOptionDialog_StartAddress_Cannot_Be_Null;
	public static String ImportOptionDialog_Lenght_Cannot_Be_Null;
	public static String ImportOptionDialog_Lenght_Value_Is_Wrong;
	public static String ImportOptionDialog_Binary;
	public static String ImportOptionDialog_Ascii;
	public static String ImportOptionDialog_Lenght_Cannot_Be_Zero;
	public static String ImportOptionDialog_Lenght_Cannot_Too_Larger;
	public static String Data_Import_MemoryData_Success;
	public static String MemoryClear;
	public static String I2CView_Other;
	public static String I2CView_Device_Id;
	public static String I2CView_Register_Address;
	public static String I2CView_Length;
	public static String I2CView_Invalid_DeviceID;
	public static String I2CView_Invalid_Address;
	public static String I2CView_Invalid_Length;
	public static String I2CView_Invalid_I2cPort;
	public static String I2CView_I2CPort;

	public static String Only_Serial_Connect_uBoot;
	public static String UBoot_Label_Tips_Default;
	public static String UBoot_Label_Tips_StartingUBoot;
	public static String UBoot_Label_Tips_StartUBootSuccess;
	public static String UBoot_Label_Tips_StartUBootFailed;
	public static String UBoot_Button_EnterUBootMode;
	public static String UBoot_Button_Continue;
	public static String UBoot_Check_NoTipsDialogAndNoUBoot;
	public static String UBoot_Dialog_Caption;
	public static String UBoot_NoI2C;
	public static String UBoot_ModeNeedReboot;
	public static String UBoot_IfWantToUseUBootAgain;
	public static String UBoot_ExecuteCommandError;
	public static String UBoot_ReadDataError;
	public static String AutoReceive;
	public static String RegisterExplorer_Connecting;
	public static String I2CView_Invalid_RegisterBytes;
	public static String I2CView_AddressBytes;
	public static String I2CView_RegisterBytes;
	public static String I2CView_Invalid_AddressBytes;
	public static String Invalid_AddressBytes;
	public static String Invalid_RegisterBytes;
	public static String Invalid_Register_Value;
	public static String I2CView_Invalid;
	public static String COPY;
	public static String PASTE;
	public static String CLEAR;
	public static String UBoot_Switch_Leave;
	public static String Length_Can_Not_Small_Than_RegisterBytes;
	public static String RemoteNoResponseException;
	public static String InvalidCommand;
	public static String TimeoutException;
	public static String IOExection;
	public static String FileContentIsEmpty;
	public static String LoadFileError;
	public static String PllDialogFrequencyLabelText;
	public static String PllDialogCalculateParamButtonText;
	public static String PllDialogCalculateFrequencyButtonText;
	public static String PllDialogCleanParam;
	public static String PllDialogCleanFrequency;
	public static String PllDialogFrequencyTextIsEmpty;
	public static String PllDialogCalculating;
	public static String PllDialogCalculateParamFailed;
	public static String PllDialogCalculateParamFailedMessage;
	public static String PllDialogParamterTextIsEmpty;
	public static String PllDialogAllInputIsEmpty;
	public static String PllDialogInvalidRange;
	public static String PllDialogCalcFrequenryFailed;
	public static String PllDialogFrequencyTextIsZero;
	public static String PllDialogTitle;
	public static String PllDialogInvalidFrequencyRange;
	public static String GpioConfigDialog_INPUTITEM;
	public static String GpioConfigDialog_OUTPUTITEM;
	public static String GpioConfigDialog_LEVEL_LOWITEM;
	public static String GpioConfigDialog_LEVEL_HIGHITEM;
	public static String GpioConfigDialog_BIT;
	public static String GpioConfigDialog_DIRECTION;
	public static String GpioConfigDialog_LEVEL;
	public static String GpioConfigDialog_READ_BUTTON;
	public static String GpioConfigDialog_SET;
	public static String GpioConfigDialog_READ_JOB;
	public static String GpioConfigDialog_SET_JOB;
	public static String GpioConfigDialog_TITLE;
	public static String WarningConnected;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The private constructor stops instantiation; the class serves only as a holder for the
	 * static fields.
	 */
	private Messages() {}
}
