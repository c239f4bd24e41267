/*
 * Stores string settings in a device record store. It scans all records for a "#key#" marker to
 * read or overwrite a value, and appends a record when none matched. Every method opens and closes
 * the store itself, and errors come back as the exception message in place of a value.
 */
package unnamed;

import javax.microedition.rms.RecordStoreException;

// Each record holds one entry in the form "#key#value".
public final class SettingsStore
{
    private static javax.microedition.rms.RecordStore store;

    private SettingsStore() {}

    public static String getValue(String key)
    {
        // Returned when no record holds the key; if several match, the last one scanned wins.
        String value = "0";

        try
        {
        	store = javax.microedition.rms.RecordStore.openRecordStore("BloglinesConfiguration", true);

            // Record IDs are read as 1 to getNumRecords, so they must be contiguous. A missing ID
            // throws, and the method then returns the exception message.
            for (int i = 1; i <= store.getNumRecords(); ++i)
            {
                String marker = "#" + key + "#";
                String record;

                if ((record = new String(store.getRecord(i))).indexOf(marker) >= 0)
                {
                    record = record.substring(record.indexOf(marker) + marker.length());
                    value = record;
                }
            }

            store.closeRecordStore();
            System.out.println("GET " + key + " -> " + value);
            return value;
        }
        catch (RecordStoreException e)
        {
            return e.getMessage();
        }
    }

    public static String setValue(String key, String value)
    {
        System.out.println("SET " + key + " -> " + value);
        String entry = "";
        
        try
        {
            store = javax.microedition.rms.RecordStore.openRecordStore("BloglinesConfiguration", true);

            for (int i = 1; i <= store.getNumRecords(); ++i)
            {
                String marker = "#" + key + "#";
                String record;

                if ((record = new String(store.getRecord(i))).indexOf(marker) >= 0)
                {
                    // Every matching record is overwritten, and a non-empty entry shows that at
                    // least one was.
                    entry = "#" + key + "#" + value;
                    store.setRecord(i, entry.getBytes(), 0, entry.getBytes().length);
                }
            }

            store.closeRecordStore();
            
            // No existing record was updated, so add a new one.
            if (entry == "")
            {
                // The reference comparison holds because entry is still the interned literal
                // unless a match reassigned it.
                addRecord(key, value);
            }

            return "";
        }
        catch (RecordStoreException e)
        {
            return e.getMessage();
        }
    }

    private static String addRecord(String key, String value)
    {
    	try
        {
            // The store is reopened because setValue closed it before calling this.
            store = javax.microedition.rms.RecordStore.openRecordStore("BloglinesConfiguration", true);
            String entry = "#" + key + "#" + value;
            store.addRecord(entry.getBytes(), 0, entry.getBytes().length);
            store.closeRecordStore();
            return "";
        }
        catch (RecordStoreException e)
        {
            return e.getMessage();
        }
    }
}
