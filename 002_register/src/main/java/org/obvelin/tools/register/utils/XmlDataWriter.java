/*
 * Converts lists of registers into property maps and back, and writes and reads DDR memory dumps
 * as text. The export methods build each key as a bracketed, comma-separated tuple of a register's
 * define fields: two items for memory-mapped registers and six for I2C registers. The register
 * value is stored under that key. The read methods split those keys again, check each field and
 * rebuild Register objects. The Properties variants follow Hashtable order, while the
 * OrderedProperties variants walk the list returned by getKeys(). exportDDR writes
 * address-prefixed lines of four words, and importDDRData reads them back through getDDTDataLines
 * and getRegisterStringMapping, which checks that each line's address continues the previous line.
 */
package org.obvelin.tools.register.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.obvelin.exceptions.InvalidHexStringException;
import org.obvelin.tools.register.Messages;
import org.obvelin.tools.register.comm.DDRDataHelper;
import org.obvelin.tools.register.comm.DataHelper;
import org.obvelin.tools.register.model.FormatPaterns;
import org.obvelin.tools.register.model.ReadData;
import org.obvelin.tools.register.model.Register;
import org.obvelin.tools.register.ui.views.IDEHelper;

/**
 * To export register values to cfg file, it includes the register defines and values.
 */
public class XmlDataWriter {

    /**
     * Every member is static, so an instance carries no state.
     */
    public XmlDataWriter() {
    }

    /**
     * To save properties to a file in the properties format.
     */
    public static void save(File file, Properties properties, String comments)
            throws FileNotFoundException, IOException {
        // The stream is declared outside the try so the finally block can close it when store
        // throws; it stays null if opening the file fails, which is why close is guarded.
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);

            // Properties is a hash table, so entries are written in hash order rather than in the
            // order the registers were added.
            properties.store(fileOutputStream, comments);
        } finally {
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
        }
    }

    /**
     * To generate a properties from selected registers.
     * The key is the register defines including six items, enclosed in brackets and separated by commas:
     * the define's name, the i2c port, the slave (device) address, the register address,
     * the address bytes and the register bytes.
     * The value of the property is the register's value.
     */
    public static Properties exportI2c(List<Register> registers) throws InvalidHexStringException {
        StringBuilder keyBuilder;
        Properties properties = new Properties();
        keyBuilder = new StringBuilder();
        // One property is written per register. Because the tuple is a map key, two registers that
        // produce the same tuple overwrite each other, and the later value wins.
        for (Register register : registers) {
            // i2c's defines

            keyBuilder.delete(0, keyBuilder.length());

            // the first item.
            String registerName = null;
            String deviceAddress = "";
            String port = "";
            String addressBytes = "";
            String registerBytes = "";
            // A register held in a container is named by its group define rather than by its own
            // name.
            if (register.getContainer() != null) {
                registerName = register.getContainer().getRegisterGroupDefine().getName();
            } else {
                registerName = register.getName();
            }

            // the name might be null.
            if (registerName == null) {
                // An empty name still leaves six comma-separated fields, and the read side keeps a
                // leading empty item when it splits, so the record still has the six it requires.
                registerName = "";
            }

            // i2c values
            deviceAddress = IDEHelper.getDeviceAddress(register);
            port = IDEHelper.getI2cPort(register);

            // The byte count is turned into hex text, so 2 becomes "2", then formatted by
            // toRegularHexString. readI2CData reverses this with removeHexPrefix and a decimal
            // parseInt, which read the same digits for the counts up to 4 it accepts.
            addressBytes = DataHelper.toRegularHexString(Integer.toHexString(register.getAddressBytes()), 4, true);
            registerBytes = DataHelper.toRegularHexString(Integer.toHexString(register.getRegisterBytes()), 4, true);

            // Here the address comes from DataHelper.getAddress, not from the base-plus-offset sum
            // that export uses.
            String address = DataHelper.getAddress(register);
            // The field order must match the indices readI2CData reads: name, port, device
            // address, register address, address bytes, register bytes. A comma inside the name
            // would add a seventh field and make the read side throw.
            keyBuilder.append("(").append(registerName).append(",").append(port).append(",").append(deviceAddress).append(",").append(
                    DataHelper.toRegularHexString(address, true)).append(",").append(addressBytes).append(",").append(
                    registerBytes).append(")");
            // The value is stored as returned by getValue, without the normalizing that export
            // applies. A null value makes setProperty throw NullPointerException, because
            // Properties rejects nulls.
            String key = keyBuilder.toString();

            // property value.
            properties.setProperty(key, register.getValue());
        }

        return properties;
    }

    /**
     * Builds the two-item memory-mapped form "(name,address)" with the value passed through
     * toRegularHexString. A register without a container keeps an empty name, which
     * readRegisterData turns back into null.
     */
    public static Properties export(List<Register> registers) throws InvalidHexStringException {
        StringBuilder keyBuilder;
        Properties properties = new Properties();
        keyBuilder = new StringBuilder();
        // One key builder serves the whole loop and is cleared at the start of each pass, so no
        // text carries over between registers.
        for (Register register : registers) {
            // registers defines

            keyBuilder.delete(0, keyBuilder.length());

            // the first item.
            String baseAddress;
            String registerName = "";
            if (register.getContainer() != null) {
                // For a contained register the base address comes from two container levels up,
                // and the group define supplies the name.
                baseAddress = register.getContainer().getContainer().getBaseAddress();
                registerName = register.getContainer().getRegisterGroupDefine().getName();
            } else {
                // A standalone register uses its own address as the base but still has its offset
                // added below.
                baseAddress = register.getAddress();
            }

            String offset = register.getOffset();

            // The key address is the base and the offset combined by addHexString, then formatted
            // with the prefix flag set to true.
            String address = DataHelper.addHexString(baseAddress, offset);
            keyBuilder.append("(").append(registerName).append(",").append(
                    DataHelper.toRegularHexString(address, true)).append(")");
            String key = keyBuilder.toString();

            // property value.
            properties.setProperty(key, DataHelper.toRegularHexString(register.getValue(), true));
        }

        return properties;
    }

    /**
     * The keys are copied to an array before the loop. Non-String keys and values are skipped
     * silently, because Hashtable methods can store any object in a Properties. A key that is not
     * wrapped in brackets makes the whole call return null, while a wrong field count or a bad
     * field throws. In both cases the registers already built are lost.
     */
    public static ArrayList<Register> readI2CData(Properties properties) throws InvalidHexStringException {
        Object[] keys = properties.keySet().toArray();
        ArrayList<Register> registers = new ArrayList<Register>();
        String address = null;
        String value = null;
        String registerName = null;
        String deviceAddress = null;
        String port = null;
        String addressBytes = null;
        String registerBytes = null;
        Object object = null;
        for (int i = 0; i < keys.length; i++) {
            object = keys[i];
            if (!(object instanceof String)) {
                continue;// NO format exceptions.
            }
            String key = (String) object;
            Object object_property = properties.get(key);
            if (!(object_property instanceof String)) {
                continue;
            }
            value = (String) object_property;
            if (key.charAt(0) != '(' || key.charAt(key.length() - 1) != ')') {
                return null;
            }
            // Removing the outer brackets leaves "a,b,c,d,e,f" for the split below.
            key = key.substring(1, key.length() - 1);
            // key without the first pair brackets.
            if (key.indexOf(",") == -1) {
                 throw new InvalidHexStringException(Messages.I2CView_Invalid);
            }
            // split drops trailing empty strings, so a key whose last fields are empty yields
            // fewer than six items and fails the count check.
            String[] values = key.split(",");
            if (values.length != 6) {
                throw new InvalidHexStringException(Messages.I2CView_Invalid);
            }

            registerName = values[0];
            port = values[1];
            deviceAddress = values[2];
            address = values[3];
            addressBytes = values[4];
            registerBytes = values[5];
            
            // Byte counts are parsed as decimal once the prefix is removed. Text that is not a
            // decimal number makes Integer.parseInt throw NumberFormatException before any of the
            // format checks below run.
            int addressByteCount = Integer.parseInt(DataHelper.removeHexPrefix(addressBytes));
            if(addressByteCount > 4)
            {
                throw new InvalidHexStringException(Messages.Invalid_AddressBytes);
            }
            int registerByteCount = Integer.parseInt(DataHelper.removeHexPrefix(registerBytes));
            if(registerByteCount > 4)
            {
                throw new InvalidHexStringException(Messages.Invalid_RegisterBytes);
            }
            
            // The value is checked against the parsed register byte count before the individual
            // key fields are checked.
            if(!FormatPaterns.isValid_Value(registerByteCount, value))
            {
                throw new InvalidHexStringException(Messages.Invalid_Register_Value);
            }
            
            // These field checks throw with the offending text itself as the message, unlike the
            // earlier checks, which use Messages constants.
            if (!FormatPaterns.isValid_1_Byte_Hex(port))
            {
               throw new InvalidHexStringException(port) ;
            }
            if (!FormatPaterns.isValid_1_Byte_Hex(deviceAddress))
            {
               throw new InvalidHexStringException(deviceAddress) ;
            }
            if (!FormatPaterns.isValid_1_Byte_Hex(addressBytes))
            {
               throw new InvalidHexStringException(addressBytes) ;
            }
            if (!FormatPaterns.isValid_1_Byte_Hex(registerBytes))
            {
               throw new InvalidHexStringException(registerBytes) ;
            }
            if (!FormatPaterns.isValid_4_Byte_Hex(address))
            {
               throw new InvalidHexStringException(address) ;
            }
                
          
            // A register is built only after every check has passed; the byte counts are parsed a
            // second time in the same way.
            Register r = new Register();
            r.setValue(value);
            r.setAddress(address);
            r.setI2cPort(port);
            r.setName(registerName);
            r.setDeviceAddress(deviceAddress);
            r.setAddressBytes(Integer.parseInt(DataHelper.removeHexPrefix(addressBytes)));
            r.setRegisterBytes(Integer.parseInt(DataHelper.removeHexPrefix(registerBytes)));
            registers.add(r);
        }

        return registers;
    }

    /**
     * Applies the same checks as the Properties version, but in the order given by getKeys().
     * Values are looked up in getValueMap(), so no type filtering is needed. A key missing from
     * the map hands a null value to isValid_Value.
     */
    public static ArrayList<Register> readI2CData(OrderedProperties orderProperties) throws InvalidHexStringException {
        ArrayList<Register> registers = new ArrayList<Register>();
        String address = null;
        String value = null;
        String registerName = null;
        String deviceAddress = null;
        String port = null;
        String addressBytes = null;
        String registerBytes = null;
        String key;
        List<String> keys = orderProperties.getKeys();
        Map<String, String> valueMap = orderProperties.getValueMap();
        
        for(int i =0; i < keys.size(); i ++)
        { 
            key = keys.get(i);
            value = valueMap.get(key);
            if (key.charAt(0) != '(' || key.charAt(key.length() - 1) != ')') {
                return null;
            }
            key = key.substring(1, key.length() - 1);
            // key without the first pair brackets.
            if (key.indexOf(",") == -1) {
                 throw new InvalidHexStringException(Messages.I2CView_Invalid);
            }
            String[] values = key.split(",");
            if (values.length != 6) {
                throw new InvalidHexStringException(Messages.I2CView_Invalid);
            }

            registerName = values[0];
            port = values[1];
            deviceAddress = values[2];
            address = values[3];
            addressBytes = values[4];
            registerBytes = values[5];
            
            int addressByteCount = Integer.parseInt(DataHelper.removeHexPrefix(addressBytes));
            if(addressByteCount > 4)
            {
                throw new InvalidHexStringException(Messages.Invalid_AddressBytes);
            }
            int registerByteCount = Integer.parseInt(DataHelper.removeHexPrefix(registerBytes));
            if(registerByteCount > 4)
            {
                throw new InvalidHexStringException(Messages.Invalid_RegisterBytes);
            }
            
            if(!FormatPaterns.isValid_Value(registerByteCount, value))
            {
                throw new InvalidHexStringException(Messages.Invalid_Register_Value);
            }
            
            if (!FormatPaterns.isValid_1_Byte_Hex(port))
            {
               throw new InvalidHexStringException(port) ;
            }
            if (!FormatPaterns.isValid_1_Byte_Hex(deviceAddress))
            {
               throw new InvalidHexStringException(deviceAddress) ;
            }
            if (!FormatPaterns.isValid_1_Byte_Hex(addressBytes))
            {
               throw new InvalidHexStringException(addressBytes) ;
            }
            if (!FormatPaterns.isValid_1_Byte_Hex(registerBytes))
            {
               throw new InvalidHexStringException(registerBytes) ;
            }
            if (!FormatPaterns.isValid_4_Byte_Hex(address))
            {
               throw new InvalidHexStringException(address) ;
            }
                
          
            Register r = new Register();
            r.setValue(value);
            r.setAddress(address);
            r.setI2cPort(port);
            r.setName(registerName);
            r.setDeviceAddress(deviceAddress);
            r.setAddressBytes(Integer.parseInt(DataHelper.removeHexPrefix(addressBytes)));
            r.setRegisterBytes(Integer.parseInt(DataHelper.removeHexPrefix(registerBytes)));
            registers.add(r);
        }

        return registers;
    }
    
    
    /**
     * Delegates to OrderedProperties.store, which takes the File itself rather than a stream.
     */
    public static void save(File fileName, OrderedProperties properties, String comments) throws IOException {
        properties.store(fileName, comments);
    }

    /**
     * Produces the same keys and values as export, put into an OrderedProperties so that registers
     * keep the list order when saved.
     */
    public static OrderedProperties exportByOrder(List<Register> registers) throws InvalidHexStringException {
        StringBuilder keyBuilder;
        OrderedProperties orderProperties = new OrderedProperties();
        keyBuilder = new StringBuilder();
        for (Register register : registers) {
            // registers defines

            keyBuilder.delete(0, keyBuilder.length());

            // the first item.
            String baseAddress;
            String registerName = "";
            if (register.getContainer() != null) {
                baseAddress = register.getContainer().getContainer().getBaseAddress();
                registerName = register.getContainer().getRegisterGroupDefine().getName();
            } else {
                baseAddress = register.getAddress();
            }

            String offset = register.getOffset();

            String address = DataHelper.addHexString(baseAddress, offset);
            keyBuilder.append("(").append(registerName).append(",").append(
                    DataHelper.toRegularHexString(address, true)).append(")");
            String key = keyBuilder.toString();

            // property value.
            orderProperties.put(key, DataHelper.toRegularHexString(register.getValue(), true));
        }

        return orderProperties;
    }
    
    /**
     * Produces the same six-field keys and raw values as exportI2c, placed in an OrderedProperties
     * so the list order survives.
     */
    public static OrderedProperties exportI2cByOrder(List<Register> registers) throws InvalidHexStringException {
        StringBuilder keyBuilder;
        OrderedProperties orderProperties = new OrderedProperties();
        keyBuilder = new StringBuilder();
        for (Register register : registers) {
            // i2c's defines

            keyBuilder.delete(0, keyBuilder.length());

            // the first item.
            String registerName = null;
            String deviceAddress = "";
            String port = "";
            String addressBytes = "";
            String registerBytes = "";
            if (register.getContainer() != null) {
                registerName = register.getContainer().getRegisterGroupDefine().getName();
            } else {
                registerName = register.getName();
            }

            // the name might be null.
            if (registerName == null) {
                registerName = "";
            }

            // i2c values
            deviceAddress = IDEHelper.getDeviceAddress(register);
            port = IDEHelper.getI2cPort(register);

            addressBytes = DataHelper.toRegularHexString(Integer.toHexString(register.getAddressBytes()), 4, true);
            registerBytes = DataHelper.toRegularHexString(Integer.toHexString(register.getRegisterBytes()), 4, true);

            String address = DataHelper.getAddress(register);
            keyBuilder.append("(").append(registerName).append(",").append(port).append(",").append(deviceAddress).append(",").append(
                    DataHelper.toRegularHexString(address, true)).append(",").append(addressBytes).append(",").append(
                    registerBytes).append(")");
            String key = keyBuilder.toString();

            // property value.
            orderProperties.put(key, register.getValue());
        }

        return orderProperties;
    }
    

    /**
     * Reads the two-item form in key-list order. Every malformed key returns null instead of
     * throwing, unlike the I2C readers. The value is normalized before the key is checked.
     */
    public static ArrayList<Register> readRegisterData(OrderedProperties orderProperties) throws InvalidHexStringException {
        List<String> keys = orderProperties.getKeys();
        ArrayList<Register> registers = new ArrayList<Register>();
        String address = null;
        String value = null;
        String registerName = null;
        String key = null;
        Map<String, String> valueMap = orderProperties.getValueMap();
        for(int i =0; i < keys.size(); i ++)
        { 
            key = keys.get(i);
            // A key missing from the value map passes null to toRegularHexString.
            value = DataHelper.toRegularHexString(valueMap.get(key), true);
            if (key.charAt(0) != '(' || key.charAt(key.length() - 1) != ')') {
                return null;
            }
            key = key.substring(1, key.length() - 1);
            if (key.indexOf(",") == -1) {
                return null;
            }
            String[] values = key.split(",");
            // A key written for a register without a container, such as "(,0x10)", splits into ""
            // and "0x10", which is two items and passes.
            if (values.length != 2) {
                return null;
            }
            // Only the address is normalized; the name is taken exactly as written.
            address = DataHelper.toRegularHexString(values[1], true);
            registerName = values[0];
           
            Register r = new Register();
            // An empty name maps back to null, mirroring the empty name that export writes for
            // registers without a container.
            if (registerName.equals("")) {
                r.setName(null);
            } else {
                r.setName(registerName);
            }
            r.setValue(value);
            r.setAddress(address);
            registers.add(r);
        }

        return registers;
    }

    
    
    /**
     * Copies every String key and value pair into readData after both pass through
     * toRegularHexString. The keys here are therefore treated as plain hex text, not bracketed
     * tuples. Entries whose key or value is not a String are skipped.
     */
    public static void readProperties(Properties properties, ReadData readData) throws InvalidHexStringException
    {
          
        
        Set<Object> keySet = properties.keySet();
        for (Object object : keySet) 
        {
            if (!(object instanceof String)) {
                continue;// NO format exceptions.
            }
            String key = (String) object;
            Object value = properties.get(key);
            
            if(!(value instanceof String))
            {
            	continue;
            }
            
            // convert to regular format
            key = DataHelper.toRegularHexString(key, true);
            String stringValue = (String) value;
            stringValue = DataHelper.toRegularHexString(stringValue, true);
            
            readData.put(key, stringValue);
        }
    }
    
    /**
     * Same parsing as the ordered readRegisterData, but over the key array of a Properties object,
     * so records come out in hash order.
     */
    public static ArrayList<Register> readRegisterData(Properties properties) throws InvalidHexStringException {
        Object[] keys = properties.keySet().toArray();
        ArrayList<Register> registers = new ArrayList<Register>();
        String address = null;
        String value = null;
        String registerName = null;
        Object object = null;
        for (int i = 0; i < keys.length; i++) {
            object = keys[i];
            if (!(object instanceof String)) {
                continue;// NO format exceptions.
            }
            String key = (String) object;
            Object object_property = properties.get(key);
            if (!(object_property instanceof String)) {
                continue;
            }
            // The value is normalized before the key is checked, so a bad value can throw even for
            // a key that would have returned null.
            value = DataHelper.toRegularHexString((String) object_property, true);
            if (key.charAt(0) != '(' || key.charAt(key.length() - 1) != ')') {
                return null;
            }
            key = key.substring(1, key.length() - 1);
            // key without the first pair brackets.
            if (key.indexOf(",") == -1) {
                return null;
            }
            String[] values = key.split(",");
            if (values.length != 2) {
                return null;
            }
            address = DataHelper.toRegularHexString(values[1], true);
            registerName = values[0];
           
            Register r = new Register();
            if (registerName.equals("")) {
                r.setName(null);
            } else {
                r.setName(registerName);
            }
            r.setValue(value);
            r.setAddress(address);
            registers.add(r);
        }

        return registers;
    }

    /**
     * Rows from createWordMapping are read as pairs, address then word. Every fourth row starts a
     * new line with that row's address and a colon. With eight words the text is "\nA0: w0 w1 w2
     * w3\nA4: w4 w5 w6 w7", where A0 and A4 are the addresses of rows 0 and 4. The leading newline
     * gives a blank first line, which getDDTDataLines skips when it reads the file.
     */
    public static void exportDDR(File file, byte[] data, int startAddress) throws InvalidHexStringException, IOException {
    	
    	FileOutputStream fileOutputStream= null;
    	String BLANK = " ";//$NON-NLS-1$
    	String[][] wordMapping = DDRDataHelper.createWordMapping(data, startAddress, false);
    	StringBuilder sb = new StringBuilder();
    	for (int i = 0; i < wordMapping.length; i++) {
    		// True at i = 0, 4, 8 and so on, which puts four words on each line.
    		if(i %4 == 0){
    			sb.append("\n").append(wordMapping[i][0]).append(":");
    		}
			sb.append(BLANK).append(wordMapping[i][1]);
		}
		
		  try{
		    	
		    	fileOutputStream = new FileOutputStream(file);
		    	
		          	// The text is encoded with the charset named by the file.encoding system
		          	// property, the same one getDDTDataLines decodes with. An unknown charset name
		          	// surfaces as an IOException.
		          	fileOutputStream.write((sb.toString()).getBytes(System.getProperty("file.encoding")));
		    			
				
			}finally{
				// A failure on close is swallowed, so a write error thrown in the try block is the
				// one the caller sees.
				if(fileOutputStream != null){
					try {
						fileOutputStream.close();
					} catch (IOException e) {
					}
				}
			}
	}
    
    /**
     * Returns the trimmed lines that are neither blank nor start with "#". A missing file only
     * prints a stack trace and returns an empty list.
     */
    public static List<String> getDDTDataLines(File file)
    {
    	List<String> lines = new ArrayList<String>();
    	BufferedReader reader = null;
    	try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file),System.getProperty("file.encoding")));
			String readLine = null;
			while((readLine = reader.readLine()) != null)
			{
				String trim = readLine.trim();
				if(trim.length() == 0 || trim.startsWith("#"))
				{
					continue;
				}
				else
				{
					lines.add(trim);
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A file not read to its end yields no lines, which callers report as invalid data.
			lines.clear();
		}finally{
			if(reader != null)
			{
				try {
					reader.close();
				} catch (IOException e) {
			}
			}
		}
    	return lines;
    }

// Analysis the Strings, to get the mapping string data.
// ddr init sequce, every address's value.
	
	public static String[][] getRegisterStringMapping(List<String> lines)
	{
		// An empty list shows an error dialog and returns a zero-length array, the same signal
		// every later failure uses.
		if(lines.size() == 0)
		{
			// prompting, invalid file.
			MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.RegisterComm_Invalid_Data_Format);
			return new String[0][0];
		}
		String[][] data = new String[lines.size()][];
		for (int i = 0; i < lines.size(); i ++) {
			String line = lines.get(i);
			// The pattern splits on runs of colons and whitespace, so "1000: a b c d" gives
			// ["1000","a","b","c","d"], with the address at index 0.
			String[] split = line.split("[:\\s]{1,}");
			data[i] = split;
			// The first line is stored without the hex check or the address check; only the lines
			// after it are validated.
			if (i == 0) {
				continue;
			}
			try
			{
				for (int j = 0; j < split.length; j++) {
					// if it is not hex string, report the error.
					if(!DataHelper.isValidHexString(split[j]))
					{
						 MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.ReadWriteHandler_InvalidHexString_Exception);
						return new String[0][0];
					}
				}
			
			// The expected start of this line is the previous line's address plus four bytes per
			// word. With four words on the previous line the step is Integer.toHexString(16),
			// which is "10".
			String nextAddress = DataHelper.addHexString(data[i - 1][0], Integer.toHexString((data[i - 1].length -1) * 4));
			nextAddress = DataHelper.toRegularHexString(nextAddress, false);
			
			// Both addresses pass through toRegularHexString with the same flag, so they are
			// compared in one form.
			String realAddress = DataHelper.toRegularHexString(data[i][0], false);
			if(!realAddress.equals(nextAddress))
			{
				 MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.ReadWriteHandler_InvalidHexString_Exception);
				return new String[0][0];
			}
			} 
			catch (InvalidHexStringException e) {
				 MessageDialog.openError(Display.getDefault().getActiveShell(), Messages.Error, Messages.ReadWriteHandler_InvalidHexString_Exception);
				return new String[0][0];
				
			}
		}
		return data;
	}
	
	/**
	 * Returns an empty array both when no usable lines are read and when the mapping fails. Only
	 * the mapping failure shows a dialog.
	 */
	public static byte[] importDDRData(File file) throws InvalidHexStringException
	{
		List<String> lines = getDDTDataLines(file);
		if(lines.size() == 0)
		{
			return new byte[0];
		}
		else
		{
			String[][] data = getRegisterStringMapping(lines);
			if(data.length == 0)
			{
				return new byte[0];
			}
			// every word takes 4 bytes, the first item of each line is the address.
			byte[] byteData = new byte[data.length * 4 * (data[0].length - 1)];
			for(int i = 0; i < data.length; i ++)
			{
				for (int j = 1; j < data[i].length; j++) {
					byte[] to4Byte = DataHelper.to4Byte(data[i][j]);
					System.arraycopy(to4Byte, 0, byteData, (i * (data[0].length - 1) + j -1) * 4, to4Byte.length);
				}
			}
			// Bytes are laid out in line order, so the result follows the file's addresses only
			// because each line was checked to continue the one before it.
			return byteData;
		}
	}
}
