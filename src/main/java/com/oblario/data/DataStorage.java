package com.oblario.data;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import oblario.webdriver.WT;
import oblario.webdriver.WTFile;
import oblario.webdriver.WTObject;
import oblario.webdriver.WTOnLoadEvent;

/**

  This class is used to create, load, and save data to disk.  A storage file always starts at the
  root.  From there, keys and values can be either added or deleted.  The getKey method can be used to set the
  focus on a different key.  A key can have multiple sub-keys and multiple data value pairs.
 
*/

public class DataStorage implements Serializable, Cloneable, WTOnLoadEvent
{
	// data public datatype tags

	public final static byte DATATYPE_NULL    = -1;
	/**
	 * These tags, with DATATYPE_NULL above, are saved in files as each value's m_bType.
	 * Renumbering them changes what existing files mean.
	 */
	public final static byte DATATYPE_STRING  = 0;
	public final static byte DATATYPE_BOOLEAN = 1;
	public final static byte DATATYPE_INTEGER = 2;
	public final static byte DATATYPE_FLOAT   = 3;
	public final static byte DATATYPE_OBJECT  = 4;
	
	
	/**
	 * While true, both tables are null and the whole tree lives in m_bData. Getters then return
	 * null, 0 or false, and adds return false. Being transient, sub-keys read back from a file
	 * start unpacked with m_fLoaded false.
	 */
	protected transient boolean         m_fIced = false;

	/**
	 * Keys map names to sub-DataStorage nodes, and values map names to ds_datavalue objects. Both
	 * are written by Java serialization with no serialVersionUID declared, so changing the shape
	 * of this class or a value class changes the computed id, and earlier files stop reading back.
	 */
	public Hashtable                    m_hKeys = new Hashtable();
	public Hashtable                    m_hValues = new Hashtable();

	/*
		This class is used to store DataValues.
		DATATYPE_X tags are used in this class for Instanced typing.
	*/
	public abstract class ds_datavalue implements Serializable
	{
		/**
		 * The value classes are non-static inner classes, so each one holds the DataStorage it was
		 * created through. Serializing a value writes that instance too, including its
		 * m_pListener, which then has to be serializable or null for compress to succeed.
		 */
		public byte     m_bType = DATATYPE_NULL;
	} // class ds_datavalue

	public class ds_string_datavalue extends ds_datavalue implements Serializable
	{
		public String   m_strDataValue;
		
		public ds_string_datavalue()		{}
		public ds_string_datavalue( String strVal )
		{
			m_bType = DATATYPE_STRING;
			m_strDataValue = strVal;
		}
	} // class ds_string_datavalue

	public class ds_boolean_datavalue extends ds_datavalue implements Serializable
	{
		public boolean  m_fDataValue;
		
		public ds_boolean_datavalue()		{}
		public ds_boolean_datavalue( boolean bVal )
		{
			m_bType = DATATYPE_BOOLEAN;
			m_fDataValue = bVal;
		}
	} // class ds_boolean_datavalue

	public class ds_int_datavalue extends ds_datavalue implements Serializable
	{
		public int      m_iDataValue;
		
		public ds_int_datavalue()		{}
		public ds_int_datavalue( int iVal )
		{
			m_bType = DATATYPE_INTEGER;
			m_iDataValue = iVal;
		}
	} // class ds_int_datavalue

	public class ds_float_datavalue extends ds_datavalue implements Serializable
	{
		public float	m_sDataValue;
		
		public ds_float_datavalue()		{}
		public ds_float_datavalue( float fVal )
		{
			m_bType = DATATYPE_FLOAT;
			m_sDataValue = fVal;
		}
	} // class ds_float_datavalue

	public class ds_object_datavalue extends ds_datavalue implements Serializable
	{
		public Object   m_oDataValue;
		
		public ds_object_datavalue()		{}
		public ds_object_datavalue( Object oVal )
		{
			m_bType = DATATYPE_OBJECT;
			m_oDataValue = oVal;
		}
	} // class ds_object_datavalue
	
	protected transient byte[]          m_bData;
	protected DataStorageLoadListener   m_pListener;
	protected transient boolean         m_fLoaded;

	/**
	*  constructor
	*/
	public DataStorage()		
	{
		super();

		// Starting as loaded lets a listener set on a new, empty storage be notified straight
		// away.
		m_fLoaded = true;
	} // DataStorage()

	/*
		build    - builds a DataStorage instance from a byte[] array
		           can be used in conjunction with getData
		           
		bData    - the byte[] array
	*/
	public static DataStorage build( byte[] bData )
	{
		DataStorage ds = new DataStorage();

		ds.m_bData = bData;
		ds.m_fIced = true;
		// Returns null when the bytes do not inflate and deserialize into the two tables.
		if (ds.decompress() == true)
		{
			return ds;
		}
		return null;
	} // DataStorage.build()
	
	/*
		decompress - unpacks m_bData into the keys and values hashtables
	*/
	public boolean decompress()
	{
		if (m_fIced == false)    return false;
		if (m_bData == null)     return false;

		try
		{
			ByteArrayInputStream _bais = new ByteArrayInputStream( m_bData );
			InflaterInputStream _iis = new InflaterInputStream( _bais );
			ObjectInputStream _ois = new ObjectInputStream( _iis );

			// The read order, keys then values, has to match the order compress writes them in.
			m_hKeys = (Hashtable) _ois.readObject();
			m_hValues = (Hashtable) _ois.readObject();

			_ois.close();
			_iis.close();
			_bais.close();

			_ois  = null;
			_iis  = null;
			_bais = null;
			
			m_bData = null;
			m_fIced = false;
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	} // DataStorage.decompress()

	/*
		compress - compress the datastorage into the m_bData byte[]
		           and return the data size.

		           this method is called by the writeToFile method, which
		           puts the tables back afterwards if the data was not
		           compressed before.
	*/
	public int compress()
	{
		// Already compressed means the existing bytes are the result, and nothing is repacked.
		if (m_fIced == true)		return m_bData.length;
		if (m_bData != null)          m_bData = null;

		try
		{
			ByteArrayOutputStream _baos = new ByteArrayOutputStream();
			DeflaterOutputStream _dos = new DeflaterOutputStream( _baos );
			ObjectOutputStream _oos = new ObjectOutputStream( _dos );

			_oos.writeObject( m_hKeys );
			_oos.writeObject( m_hValues );

			_oos.flush();
			// Closing the object stream also finishes the deflater, so the array taken afterwards
			// holds the complete stream. The tables are nulled only after that, so a serialization
			// failure returns 0 with the tables intact and m_bData null.
			_oos.close();
			_dos.flush();
			_dos.close();
			_baos.flush();
			_baos.close();

			m_bData = _baos.toByteArray();
			_baos = null;

			// let go of the keys and values hashtables, instead store it as a byte[] array
			// packed file; a sub-key that a caller still holds keeps its own tables

			m_hKeys = null;
			m_hValues = null;

			m_fIced = true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return 0;
		}
		return m_bData.length;
	} // DataStorage.compress()
	
	/*
		getData - get the compressed datablock
		          can be used to build a byte[] of the DataStorage.
	*/
	public byte[] getData()
	{
		// This is non-null only while compressed, since unpacking drops m_bData.
		return m_bData;
	} // DataStorage.getData()

	/*
		clearValues - deletes all key data values
		              this method is used by clearKeys to clear out the table
	*/
	private void clearValues()
	{
		while (m_hValues.keys().hasMoreElements())
		{
			// Each pass takes the first element of a fresh enumeration, because the entry is
			// removed inside the loop.
			String strTemp = (String) m_hValues.keys().nextElement();
			ds_datavalue dsdv = (ds_datavalue) m_hValues.get( strTemp );

			switch (dsdv.m_bType)
			{
			case DATATYPE_NULL:
				break;
			case DATATYPE_STRING:
				((ds_string_datavalue) dsdv).m_strDataValue = null;
				dsdv = null;
				break;
			case DATATYPE_BOOLEAN:
				dsdv = null;
				break;
			case DATATYPE_INTEGER:
				dsdv = null;
				break;
			case DATATYPE_FLOAT:
				dsdv = null;
				break;
			case DATATYPE_OBJECT:
				((ds_object_datavalue) dsdv).m_oDataValue = null;
				dsdv = null;
				break;
			} // switch

			m_hValues.remove( strTemp );
		} // while

		m_hValues.clear();
		m_hValues = null;
	} // DataStorage.clearValues()

	/*
		clearKeys - clear all keys recursively
	*/
	private void clearKeys()
	{
		clearValues();
		while (m_hKeys.keys().hasMoreElements())
		{
			String strTemp = (String) m_hKeys.keys().nextElement();
			((DataStorage) m_hKeys.get( strTemp )).clearKeys();
			m_hKeys.remove( strTemp );
		}
		m_hKeys.clear();
		m_hKeys = null;
	} // DataStorage.clearKeys()

	/*
		clearAll - recursivly clear values and keys
	*/
	public void clearAll()
	{
		// Afterwards both tables are null, so any later lookup or add here throws
		// NullPointerException. Sub-keys a caller still holds are emptied too. On a compressed
		// instance this throws, as the tables are already null.
		clearKeys();
		m_pListener = null;
		m_bData = null;
	} // DataStorage.clearAll()

	/*
		getKey - returns a branch to the file dependant on key paths
		         set focus within the file, keydeep : ie. "map/mapname1/test/", that path has to be known to access the node

		         will NOT create a key list and return null on wrong path
		         use addKey to generate these paths on alread existing branches.
	*/
	public DataStorage getKey( String strKeyDeep )
	{
		if (m_fIced == true)   return null;

		DataStorage         ds = this;
		// Empty tokens are skipped, so "map//a/" equals "map/a", and "" or "/" return this key
		// itself. A null path throws NullPointerException.
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			ds = (DataStorage) ds.m_hKeys.get( strKey );
			if (ds == null)           // if the key path wasn't found, stop right here. return null.
			{
				return null;
			}
		} // while.. tokens

		return ds;
	} // DataStorage.getKey()

	/*
		addKey - adds a key path to the structure, ie. "map/mapname1/test/",
		         creating the missing keys, and returns the deepest key.
	*/
	public DataStorage addKey( String strKeyDeep )
	{
		if (m_fIced == true)		return null;

		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			DataStorage         temp;

			if ((temp = (DataStorage) ds.m_hKeys.get( strKey )) == null)
			{
				// Existing keys are reused, never replaced, so the same path always returns the
				// same node.
				ds.m_hKeys.put( strKey, (temp = new DataStorage()) );
			}
			ds = temp;
		} // while.. tokens 
		return ds;
	} // DataStorage.addKey()

	/*
		renameValue - renames a values datavalue name
	*/
	public boolean renameValue( String strPath, String strOldValueName, String strNewValueName )
	{
		DataStorage ds;
		if ((ds = getKey( strPath )) == null)			return false;
		// The new name is checked before the old value is removed, so a failed rename leaves the
		// table unchanged. Renaming a value to its own name returns false.
		if (ds.m_hValues.get( strNewValueName ) != null)			return false;

		ds_datavalue value = null;
		if ((value = (ds_datavalue) ds.m_hValues.remove( strOldValueName )) == null)			return false;

		ds.m_hValues.put( strNewValueName, value );
		return true;
	}

	/*
		addValue     - adds a name/value pair to the list of the local key
		datavalueObj - object that is to be stored in the datavalue pair, must be castable to datavalue
	*/
	private boolean addValue( String strKeyDeep, String strValueName, ds_datavalue dataValueObj )
	{
		if (m_fIced == true)      return false;

		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			DataStorage         temp;

			if ((temp = (DataStorage) ds.m_hKeys.get( strKey )) == null)
			{
				temp = ds.addKey( strKey );
			}
			ds = temp;
		} // while.. tokens

		// A value of the same name is replaced whatever its type. A null value name throws
		// NullPointerException from Hashtable.
		ds.m_hValues.put( strValueName, dataValueObj );
			
		ds = null;
		return true;
	} // DataStorage.addvalue()


	/*
		addValue - adds a string value, returns false if the data is compressed.
	*/
	public boolean addValue( String strKeyDeep, String strValueName, String szValue )
	{
		return addValue( strKeyDeep, strValueName, new ds_string_datavalue( szValue ) );
	} // DataStorage.addValue()

	/*
		addValue - adds a boolean value, returns false if the data is compressed.
	*/
	public boolean addValue( String strKeyDeep, String strValueName, boolean bValue )
	{
		return addValue( strKeyDeep, strValueName, new ds_boolean_datavalue( bValue ) );
	} // DataStorage.addValue()

	/*
		addValue - adds an int value, returns false if the data is compressed.
	*/
	public boolean addValue( String strKeyDeep, String strValueName, int iValue )
	{
		return addValue( strKeyDeep, strValueName, new ds_int_datavalue( iValue ) );
	} // DataStorage.addValue()

	/*
		addValue - adds a float value, returns false if the data is compressed.
	*/
	public boolean addValue( String strKeyDeep, String strValueName, float fValue )
	{
		return addValue( strKeyDeep, strValueName, new ds_float_datavalue( fValue ) );
	} // DataStorage.addValue()

	/*
		addValue - adds an object value, returns false if the data is compressed.
	*/
	public boolean addValue( String strKeyDeep, String strValueName, Object oValue )
	{
		// Overloads are chosen by static type, so a boxed Integer, Boolean or Float passed here is
		// stored as DATATYPE_OBJECT, not as a number. getValueAsInt then reads Integer 7 back as
		// 1, since only null gives 0.
		return addValue( strKeyDeep, strValueName, new ds_object_datavalue( oValue ) );
	} // DataStorage.addValue()


	/*
		getValueAsString - tries to retrieve the string pair value, othrwise returns null.
		                   If the object is castable to string, that data will be returned
		                   Content will allways be casted into String.
		                   path must be set to content properly. The root path is ""
	*/
	public String getValueAsString( String strKeyDeep, String strValueName )
	{
		if (m_fIced == true)    return null;

		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			ds = (DataStorage) ds.m_hKeys.get( strKey );
			strKey = null;
			if (ds == null)
			{
				st = null;
				return null;
			}
		} // while.. tokens

		st = null;

		ds_datavalue ds_dv;
		if ((ds_dv = (ds_datavalue) ds.m_hValues.get( strValueName )) == null)
		{
			return null;
		}

		ds = null;
		String               strReturn;
		switch (ds_dv.m_bType)
		{
		case DATATYPE_NULL:
			strReturn = null;
			break;      
		case DATATYPE_STRING:
			strReturn = ((ds_string_datavalue) ds_dv).m_strDataValue;
			break;
		case DATATYPE_BOOLEAN:
			// For example, 42 gives "42", 1.5f gives "1.5", and a boolean gives "true" or "false".
			strReturn = String.valueOf( ((ds_boolean_datavalue) ds_dv).m_fDataValue );
			break;
		case DATATYPE_INTEGER:
			strReturn = String.valueOf( ((ds_int_datavalue) ds_dv).m_iDataValue );
			break;
		case DATATYPE_FLOAT:
			strReturn = String.valueOf( ((ds_float_datavalue) ds_dv).m_sDataValue );
			break;
		case DATATYPE_OBJECT:
			strReturn = ((ds_object_datavalue) ds_dv).m_oDataValue == null ? null : ((ds_object_datavalue) ds_dv).m_oDataValue.toString();
			break;
		default:
			strReturn = null;
			break;
		} // switch
		return strReturn;
	} // DataStorage.getValueAsString()

	/*
		getValueAsString - reads the value from the root key
	*/
	public final String getValueAsString( String strValueName )
	{
		return getValueAsString( "", strValueName );
	} // DataStorage.getValueAsString()

	/*
		getValueAsObject( <keypath>, <valuename>  );
			returns a generic value or object as recorded ( with whatever data in it ).
	*/
	public Object getValueAsObject( String strKeyDeep, String strValueName )
	{
		if (m_fIced == true)    return null;

		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			ds = (DataStorage) ds.m_hKeys.get( strKey );
			strKey = null;
			if (ds == null)       return null;
		} // while.. tokens

		st = null;

		ds_datavalue ds_dv;
		if ((ds_dv = (ds_datavalue) ds.m_hValues.get( strValueName )) == null)		return null;

		ds = null;
		Object               ObjectReturn;
		switch (ds_dv.m_bType)
		{
		case DATATYPE_NULL:
			ObjectReturn = null;
			break;      
		case DATATYPE_STRING:
			ObjectReturn = ((ds_string_datavalue) ds_dv).m_strDataValue;
			break;
		case DATATYPE_BOOLEAN:
			ObjectReturn = new Boolean( ((ds_boolean_datavalue) ds_dv).m_fDataValue );
			break;
		case DATATYPE_INTEGER:
			ObjectReturn = new Integer( ((ds_int_datavalue) ds_dv).m_iDataValue );
			break;
		case DATATYPE_FLOAT:
			ObjectReturn = new Float( ((ds_float_datavalue) ds_dv).m_sDataValue );
			break;
		case DATATYPE_OBJECT:
			ObjectReturn = ((ds_object_datavalue) ds_dv).m_oDataValue;
			break;
		default:
			ObjectReturn = null;
			break;
		}
		return ObjectReturn;
	} // DataStorage.getValueAsObject()

	/*
		getValueAsObject - reads the value from the root key
	*/
	public final Object getValueAsObject( String strValueName )
	{
		return getValueAsObject( "", strValueName );
	} // DataStorage.getValueAsObject()

	/*
		getValueAsInt - tries to retreive the int pair value, othrwise return 0
	*/
	public int getValueAsInt( String strKeyDeep, String strValueName )
	{
		if (m_fIced == true)    return 0;

		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			ds = (DataStorage) ds.m_hKeys.get( strKey );
			strKey = null;
			if (ds == null)			return 0;
		} // while.. tokens

		st = null;

		ds_datavalue ds_dv;
		if ((ds_dv = (ds_datavalue) ds.m_hValues.get( strValueName )) == null)		return 0;

		ds = null;
		int    iReturn;
		switch (ds_dv.m_bType)
		{
		case DATATYPE_NULL:
			iReturn = 0;
			break;      
		case DATATYPE_STRING:
			// A non-integer string such as "1.5", or a null string, throws NumberFormatException
			// to the caller.
			iReturn = Integer.valueOf( ((ds_string_datavalue) ds_dv).m_strDataValue ).intValue();
			break;
		case DATATYPE_BOOLEAN:
			if (((ds_boolean_datavalue) ds_dv).m_fDataValue == true)
				iReturn = 1;
			else
				iReturn = 0;
			break;
		case DATATYPE_INTEGER:
			iReturn = ((ds_int_datavalue) ds_dv).m_iDataValue;
			break;
		case DATATYPE_FLOAT:
			// The cast truncates toward zero: 2.9f gives 2 and -2.9f gives -2. NaN gives 0, and
			// out-of-range values clamp to Integer.MAX_VALUE or MIN_VALUE.
			iReturn = (int) ((ds_float_datavalue) ds_dv).m_sDataValue;
			break;
		case DATATYPE_OBJECT:
			if (((ds_object_datavalue) ds_dv).m_oDataValue == null)
				iReturn = 0;
			else
				iReturn = 1;
			break;
		default:
			iReturn = 0;
			break;
		} // switch

		return iReturn;
	} // DataStorage.getValueAsInt()

	/*
		getValueAsInt - reads the value from the root key
	*/
	public final int getValueAsInt( String strValueName )
	{
		return getValueAsInt( "", strValueName );
	} // DataStorage.getValueAsInt()

	/*
		getValueAsFloat - tries to retreive the float pair value, othrwise return 0.0
	*/
	public float getValueAsFloat( String strKeyDeep, String strValueName )
	{
		if (m_fIced == true)    return 0.0f;

		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			ds = (DataStorage) ds.m_hKeys.get( strKey );
			strKey = null;
			if (ds == null)			return 0.0f;
		} // while.. tokens

		st = null;

		ds_datavalue ds_dv;
		if ((ds_dv = (ds_datavalue) ds.m_hValues.get( strValueName )) == null)		return 0.0f;

		ds = null;
		float  fReturn;
		switch (ds_dv.m_bType)
		{
		case DATATYPE_NULL:
			fReturn = 0.0f;
			break;      
		case DATATYPE_STRING:
			// A null string throws NullPointerException, and a non-numeric one throws
			// NumberFormatException.
			fReturn = Float.valueOf( ((ds_string_datavalue) ds_dv).m_strDataValue ).floatValue();
			break;
		case DATATYPE_BOOLEAN:
			if (((ds_boolean_datavalue) ds_dv).m_fDataValue == true)
				fReturn = 1;
			else
				fReturn = 0;
			break;
		case DATATYPE_INTEGER:
			// Ints beyond 2^24 lose precision, so 16777217 becomes 16777216.0f.
			fReturn = (float) ((ds_int_datavalue) ds_dv).m_iDataValue;
			break;
		case DATATYPE_FLOAT:
			fReturn = ((ds_float_datavalue) ds_dv).m_sDataValue;
			break;
		case DATATYPE_OBJECT:
			if (((ds_object_datavalue) ds_dv).m_oDataValue == null)
				fReturn = 0;
			else
				fReturn = 1.0f;
			break;
		default:
			fReturn = 0.0f;
			break;
		} // switch

		return fReturn;
	} // DataStorage.getValueAsFloat()

	/*
		getValueAsFloat - reads the value from the root key
	*/
	public final float getValueAsFloat( String strValueName )
	{
		return getValueAsFloat( "", strValueName );
	} // DataStorage.getValueAsFloat()

	/*
		getValueAsBoolean - tries to retreive the Boolean pair value, othrwise return false
	*/
	public boolean getValueAsBoolean( String strKeyDeep, String strValueName )
	{
		if (m_fIced == true)    return false;

		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey;

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			ds = (DataStorage) ds.m_hKeys.get( strKey );
			strKey = null;
			if (ds == null)
			{
				st = null;
				return false;
			}
		} // while.. tokens

		st = null;

		ds_datavalue ds_dv;
		if ((ds_dv = (ds_datavalue) ds.m_hValues.get( strValueName )) == null)		return false;

		ds = null;
		boolean               bReturn;
		switch (ds_dv.m_bType)
		{
		case DATATYPE_NULL:
			bReturn = false;
			break;      
		case DATATYPE_STRING:
			// Only "true" in any letter case gives true; "1", "yes" and null give false.
			bReturn = Boolean.valueOf( ((ds_string_datavalue) ds_dv).m_strDataValue ).booleanValue();
			break;
		case DATATYPE_BOOLEAN:
			bReturn = ((ds_boolean_datavalue) ds_dv).m_fDataValue;
			break;
		case DATATYPE_INTEGER:
			if (((ds_int_datavalue) ds_dv).m_iDataValue == 0)
				bReturn = false;
			else
				bReturn = true;
			break;
		case DATATYPE_FLOAT:
			// -0.0f equals 0.0f and reads false, while NaN is unequal and reads true.
			if (((ds_float_datavalue) ds_dv).m_sDataValue == 0.0f)
				bReturn = false;
			else
				bReturn = true;
			break;
		case DATATYPE_OBJECT:
			if (((ds_object_datavalue) ds_dv).m_oDataValue == null)
				bReturn = false;
			else
				bReturn = true;
			break;
		default:
			bReturn = false;
			break;
		} // switch

		return bReturn;
	} // DataStorage.getValueAsBoolean()

	/*
		getValueAsBoolean - reads the value from the root key
	*/
	public final boolean getValueAsBoolean( String strValueName )
	{
		return getValueAsBoolean( "", strValueName );
	} // DataStorage.getValueAsBoolean()

	/*
		getCopy - returns a recursive copy of the structure ( deepcopies all sublayers and nodes, excpt listener )
	*/
	private DataStorage getCopy()
	{
		DataStorage ds = new DataStorage();

		ds.m_fIced = m_fIced;                       // copy ice flag
		ds.m_fLoaded = m_fLoaded;                   // copy data status flag
		ds.m_pListener = m_pListener;               // copy listener ref

		try                                         // try to copy given data
		{
			// A null m_bData makes the length read throw, which leaves the copy's data null.
			ds.m_bData = new byte[m_bData.length];
			for (int iCnt = 0; iCnt < m_bData.length; iCnt++) {
				ds.m_bData[iCnt] = m_bData[iCnt];
			}
		}
		catch (NullPointerException npe)
		{
			ds.m_bData = null;
		}
		// packed, the bytes are the whole structure
		if (m_fIced)		return ds;

		Enumeration e = m_hValues.keys();           // enumarate the values
		String szKey;

		ds_datavalue dstemp;
		while (e.hasMoreElements())
		{
			szKey = (String) e.nextElement();
			dstemp = (ds_datavalue) m_hValues.get( szKey );
			ds_string_datavalue str_temp; 
			ds_boolean_datavalue bool_temp;
			ds_int_datavalue int_temp;
			ds_float_datavalue float_temp;
			ds_object_datavalue obj_temp;

			// DATATYPE_NULL values have no case and are left out of the copy. String and object
			// payloads are shared by reference, and only the wrappers are new. The listener
			// reference is shared as well.
			switch (dstemp.m_bType)
			{
			case DATATYPE_STRING:
				str_temp = (ds_string_datavalue) dstemp;
				ds.m_hValues.put( szKey, new ds_string_datavalue( str_temp.m_strDataValue ) );
				break; 

			case DATATYPE_BOOLEAN:
				bool_temp = (ds_boolean_datavalue) dstemp;
				ds.m_hValues.put( szKey, new ds_boolean_datavalue( bool_temp.m_fDataValue ) );
				break; 

			case DATATYPE_INTEGER:
				int_temp = (ds_int_datavalue) dstemp;
				ds.m_hValues.put( szKey, new ds_int_datavalue( int_temp.m_iDataValue ) );
				break; 

			case DATATYPE_FLOAT:
				float_temp = (ds_float_datavalue) dstemp;
				ds.m_hValues.put( szKey, new ds_float_datavalue( float_temp.m_sDataValue ) );
				break; 

			case DATATYPE_OBJECT:
				obj_temp = (ds_object_datavalue) dstemp;
				ds.m_hValues.put( szKey, new ds_object_datavalue( obj_temp.m_oDataValue ) );
				break; 
			}
		}

		e = m_hKeys.keys();
		while (e.hasMoreElements())					// enumarate over sublayers
		{
			szKey = (String) e.nextElement();
			// Sub-keys are copied recursively, so no DataStorage node is shared with the copy.
			ds.m_hKeys.put( szKey, ((DataStorage) m_hKeys.get( szKey )).getCopy() );
		}
		return ds;
	} // DataStorage.getCopy()

	/*
		clone - returns a recursive copy of the structure 
	*/
	public Object clone()
	{
		return getCopy();
	} // DataStorage.clone()

	/*
		readFromFile   - bRet : reads in from a file( if found ), and createa structure based on it
		strFileName; // the name of the file, including the path.
	*/
	public boolean readFromFile( String strFileName ) throws IOException
	{
		m_fLoaded = false;
  
		try
		{
			FileInputStream fis = new FileInputStream( strFileName );
			DataInputStream dis = new DataInputStream( fis );
    
			// The length is read big-endian, as writeToFile writes it. A missing file is rethrown
			// with its name, other I/O errors propagate, and data that fails to unpack returns
			// false. m_fLoaded is not set true again here.
			int m_iSize = dis.readInt();
      
			m_bData = null;
			m_bData = new byte[m_iSize];
			for (int iCnt = 0; iCnt < m_iSize; iCnt++)		m_bData[iCnt] = (byte) dis.read();

			dis.close(); dis = null;
			fis.close(); fis = null;            

			m_fIced = true;
			return decompress();
		}
		catch (FileNotFoundException fnfe)
		{
			throw new FileNotFoundException( "Could not find file " + strFileName );
		}
	} // DataStorage.readFromFile()


	/*
		deleteValue - deletes the named value pair
		returns true if successful, false if not.
	*/
	public boolean deleteValue( String strKeyDeep, String strValueName )
	{
		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey = "";

		while (st.hasMoreTokens())
		{
			strKey = st.nextToken();
			DataStorage         dsTemp;
			if ((dsTemp = (DataStorage) ds.m_hKeys.get( strKey )) == null)		return false;
			ds = dsTemp;
		} // while.. tokens

		if ((ds_datavalue) ds.m_hValues.remove( strValueName ) != null)		return true;
		return false;
	} // DataStorage.deleteValue()

	/*
		deleteKey - deletes the named key path and all its sublayers
		returns true if successful, false if not.
	*/
	public boolean deleteKey( String strKeyDeep )
	{
		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strKeyDeep, "/", false );
		String              strKey = "";

		int iLast = 0;
		int iNr = st.countTokens() - 1;

		// An empty path would mean this key itself, which has no parent here to remove it from.
		if (iNr < 0)
		{
			return false;
		}
		
		while (iLast < iNr)
		{
			strKey = st.nextToken();
			DataStorage dsTemp;
			if ((dsTemp = (DataStorage) ds.m_hKeys.get( strKey )) == null)
			{
				return false;
			}
			ds = dsTemp;
			iLast++;
		} // while.. tokens

		strKey = st.nextToken();
		// The removed subtree is detached, not cleared, so a caller still holding it keeps its
		// content.
		if (ds.m_hKeys.remove( strKey ) != null)
		{
			return true;
		}
		return false;
	} // DataStorage.deleteKey()

	/*
		moveKey - moves a key from one path to another ( from -> to ), the parent keys of 'to' must exist
		          and 'to' itself must not exist yet.
		strFrom - address to be moved   "map/mapname/"
		strTo   - to location           "map/mapname2/"
		bRet    - if successful, return true else, false.
	*/
	public boolean moveKey( String strFrom, String strTo )
	{
		DataStorage         ds = this;
		StringTokenizer     st = new StringTokenizer( strFrom, "/", false );
		String              strKey = "";

		int iLast = 0;
		int iNr = st.countTokens() - 1;

		// Both paths need at least one element; an empty one throws NoSuchElementException at the
		// nextToken after the walk.
		while (iLast < iNr)
		{
			strKey = st.nextToken();
			DataStorage dsTemp;
			if ((dsTemp = (DataStorage) ds.m_hKeys.get( strKey )) == null)			return false;
			ds = dsTemp;
			iLast++;
		} // while.. tokens

		strKey = st.nextToken();
		DataStorage dsFromParent = ds;
		DataStorage dsMoved;

		if ((dsMoved = (DataStorage) dsFromParent.m_hKeys.get( strKey )) == null)
		{
			return false;
		}

		// -------------------- address ok ----------------- //

		ds = this;
		StringTokenizer     stTo = new StringTokenizer( strTo, "/", false );
		String              strToKey;

		iLast = 0;
		iNr = stTo.countTokens() - 1;

		while (iLast < iNr)
		{
			strToKey = stTo.nextToken();
			DataStorage dsTemp;
			if ((dsTemp = (DataStorage) ds.m_hKeys.get( strToKey )) == null)			return false;
			ds = dsTemp;
			iLast++;
		} // while.. tokens

		strToKey = stTo.nextToken();
		if ((DataStorage) ds.m_hKeys.get( strToKey ) != null)		// target already exists
		{
			return false;
		}

		// Nothing changes until both addresses check out, so a false return leaves the tree as it
		// was.
		dsFromParent.m_hKeys.remove( strKey );
		ds.m_hKeys.put( strToKey, dsMoved );

		return true;
	} // DataStorage.moveKey()

	/*
		writeToFile - compresses the structure and writes the size followed by the data out to a file
	*/
	public boolean writeToFile( String strFileName ) throws IOException
	{
		boolean bIceThis = false;

		if (m_fIced == false)
		{
			bIceThis = true;
		}
		
		// compress nulls both tables, so the references are kept here to put back after writing.
		Hashtable hKeys = m_hKeys, hValues = m_hValues;
		int iSize = compress();
		// a value that cannot be packed leaves nothing to write, and the file as it was
		if (m_bData == null)		return false;

		FileOutputStream fos = new FileOutputStream( strFileName );
		BufferedOutputStream bos = new BufferedOutputStream( fos, iSize + 4 );
		DataOutputStream dos = new DataOutputStream( bos );
		// The file is a 4-byte big-endian length followed by that many deflated bytes, the layout
		// readFromFile and onLoadComplete read. A buffer of iSize + 4 holds the whole file.
		dos.writeInt( iSize );

		// DataOutputStream adds no buffer of its own, so bytes written straight to bos still land
		// after the length.
		bos.write( m_bData, 0, iSize );

		dos.flush();
		dos.close(); dos = null;
		bos.flush();
		bos.close(); bos = null;
		fos.flush();
		fos.close(); fos = null;

		// the live tables come back, so sub-keys that callers hold stay in the structure
		if (bIceThis == true)
		{
			// This runs only when this call did the compressing. An instance that was compressed
			// before stays compressed with its bytes.
			m_hKeys = hKeys;
			m_hValues = hValues;
			m_bData = null;
			m_fIced = false;
		}

		return true;
	} // DataStorage.writeToFile()

	/*
		isCompressed - returns the local ice flag, to determen if the datastorage object
		               is ice packed in bytearray form.
	*/
	public boolean isCompressed()
	{
		return m_fIced;
	} // DataStorage.isCompressed()

	/*
		isLoaded - returns the load status of the file.
		
		readFromFile and WTReadFromFile clear the flag; after WTReadFromFile
		it is set again once onLoadComplete has unpacked the file data.
	*/
	public boolean isLoaded()
	{
		return m_fLoaded;
	} // DataStorage.isLoaded()
  
	/*
		WTReadFromFile - starts loading the file through WT, the data is unpacked
		                 in onLoadComplete and passed on to the load listener.
		
		pWT                - the WT instance used to read the file
		strFileName        - the textstring name of the file
	*/
	public boolean WTReadFromFile( WT pWT, String strFileName )
	{
		m_fLoaded = false;

		WTFile pWTFile = pWT.readFile( strFileName, 2 );
		pWTFile.setName( "DataStorage file" );
		// The load handler is set only when the file opened without error. Otherwise the file is
		// closed, false is returned and m_fLoaded stays false.
		if (pWTFile.getErrorNumber() == 0)
		{
			pWTFile.setOnLoad( this );
			return true;
		}
		pWTFile.close();
		pWTFile = null;

		return false;
	} // DataStorage.WTReadFromFile()
    
	public void setOnLoad( DataStorageLoadListener listener )
	{
		m_pListener = listener;
		// A new instance, or one whose WT load already finished, notifies at once, so a listener
		// set after loading is still called. After readFromFile the flag stays false and no call
		// is made here.
		if (m_fLoaded == true && m_pListener != null)
			m_pListener.onDataStorageLoad( this );
	} // DataStorage.setOnLoad();


	public void onLoadComplete( WTObject o )
	{
		WTFile pWTFile;

		try
		{
			pWTFile = (WTFile) o;
		}
		catch (ClassCastException e)
		{
			return;
		}

		try
		{
			pWTFile.setEndian( 1 ); // the size is read big endian, the order writeToFile writes it in
			int m_iSize = pWTFile.readInt();

			m_bData = new byte[m_iSize];

			for (int iCnt = 0; iCnt < m_iSize; iCnt++)
				m_bData[iCnt] = pWTFile.readByte();

			pWTFile.close();

			pWTFile.setUserData( "" );
			pWTFile = null;
			o = null;
			m_fIced = true;

			// The listener is notified only if the data unpacked. On failure m_fLoaded stays false
			// and nothing is called.
			if (decompress())
			{
				m_fLoaded = true;
			}

			if (m_fLoaded == true && m_pListener != null)
			{
				m_pListener.onDataStorageLoad( this );
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	} // DataStorage.onLoadComplete()

} // class DataStorage
