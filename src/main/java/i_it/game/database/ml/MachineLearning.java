/*
 * Keeps a local SQLite table of board strings, each row tagged with a foreign id, and answers
 * queries over it. A row's boards text is a run of underscore-separated entries of the form
 * board=id. countBoardInDatabase, getBoard and search all parse that text by splitting on the
 * underscore and the equals sign. The constructor opens the writable database once and every
 * method reuses that handle. Two helpers at the end join a list of operations with commas and
 * mirror each operation digit d to 4 − d.
 */
package i_it.game.database.ml;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import i_it.game.utils.Sound;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MachineLearning extends SQLiteOpenHelper
{	
	private static final String DATABASE_NAME = "machine_learning.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_LEARNING_CREATE =
        "CREATE TABLE tbl_machine_learning( " +
        "_id    INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL, " +
        "foreign_id INTEGER NOT NULL, " +
        "boards TEXT (20000) NOT NULL " +
        ")";
	private static final String SEARCH = "boards";

	private final SQLiteDatabase database;
	private String data = "";
	public Sound sound;
	
	public MachineLearning(Context context, int version)
	{
		super(context, DATABASE_NAME, null, version);
		// Opening the writable database here runs onCreate or onUpgrade as needed, based on the
		// version passed in.
		database = getWritableDatabase();
		
		sound = new Sound(context);
	}
	
	@Override
	public void onCreate(SQLiteDatabase _db)
	{
		_db.execSQL(TABLE_LEARNING_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion)
	{
		// An upgrade discards every stored row, because the table is dropped and then recreated
		// empty.
		_db.execSQL("DROP TABLE IF EXISTS tbl_machine_learning");
		onCreate(_db);
	}
	
	public int countBoardInDatabase()
	{
		int count = 0;
		String query = "SELECT * FROM tbl_machine_learning";
		Cursor cursor = database.rawQuery(query, null);
		
		if(cursor.moveToFirst())
		{
            do
            {
            	String boards = cursor.getString(2);
            	int boardLength = boards.length();
            	int lengthWithoutUnderscores = boards.replace("_", "").length();
            	// Entries have an underscore on each side, so n entries use n + 1 underscores. For
            	// example, "_A=5_B=7_" has 3 underscores and counts as 2 entries.
            	count += (boardLength - lengthWithoutUnderscores) - 1;
            } while (cursor.moveToNext());
        }
		cursor.close();
		return count;
	}
	
	public String getBoard(int _id, int _pos, boolean _isNormalSymbol)
	{
		String STRING_QUERY = "SELECT * FROM tbl_machine_learning WHERE _id='" + _id + "'";
		
		Cursor cursor = database.rawQuery(STRING_QUERY, null);
		cursor.moveToFirst();
		String boards = cursor.getString(2);
		cursor.close();
		// Index 0 is the text before the first underscore, so _pos counts from the first entry.
		// With _pos 1 on "_A=5_B=7_" this takes "B=7" and returns B. An unknown _id leaves the
		// cursor empty, and then getString throws.
		return boards.split("_")[_pos + 1].split("=")[0];
	}
	
	/**
	 * Returns the foreign_id column (the server's ids) as "1,2,3", or "" when the table is empty.
	 */
	public String getForeignIDs()
	{
		String foreignIds = "";
		String STRING_QUERY = "SELECT foreign_id FROM tbl_machine_learning";
        Cursor cursor = database.rawQuery(STRING_QUERY, null);
        
        if(cursor.moveToFirst())
        {
            do
            {
            	foreignIds += cursor.getString(0) + ",";
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        if(foreignIds.length() > 0)
        	foreignIds = foreignIds.substring(0, foreignIds.length() - 1);
        return foreignIds;
	}
	
	public boolean isExist(String _key)
	{
		String STRING_QUERY = "SELECT * FROM tbl_machine_learning WHERE " + SEARCH + " LIKE ?";
        // LIKE with % on both sides matches _key anywhere in the text. In SQLite it ignores ASCII
        // case and treats _ and % inside the key as wildcards.
        Cursor cursor = database.rawQuery(STRING_QUERY, new String[] { "%" + _key + "%" });
        int count = cursor.getCount();
        cursor.close();
		
        if(count > 0)
        	return true;
		return false;
	}
	
	public String search(String _key)
	{
		String id = "";
		List<String> foreignIds = new ArrayList<>();
		
		String STRING_QUERY = "SELECT * FROM tbl_machine_learning WHERE " + SEARCH + " LIKE ?";
        Cursor cursor = database.rawQuery(STRING_QUERY, new String[] { "%" + _key + "%" });
        
        if(cursor.moveToFirst())
        {
            do
            {
            	String board = cursor.getString(2);
            	
            	// Re-checking with contains requires an exact, case-sensitive match, since the
            	// LIKE filter can admit rows that only resemble _key.
            	if(board.contains(_key))
            	{
            		int position = 0;
            		try
            		{
            			while(true)
            			{
            				position = board.indexOf(_key, position);
            				
            				if(position < 0)
            					break;
            				
            				int idStart = board.indexOf("=", position) + 1;
            				// The id runs from just past the next equals sign up to the following
            				// underscore; on "_A=5_B=7_" with key B this gives 7. If no underscore
            				// follows, substring throws, and the catch ends the scan of that row
            				// while keeping the ids already found.
            				String foreignId = board.substring(idStart, board.indexOf("_", idStart));
            				foreignIds.add(foreignId);
            				
            				// Advancing by one character lets the loop find further occurrences in
            				// the same row, including overlapping ones.
            				position++;
                		}
            		} catch(Exception e) {}
            	}
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        if(foreignIds.size() > 0)
        {
        	//Randomly pick one id among matched
        	Random random = new Random();
        	// An id matched several times appears in the list several times, so it is more likely
        	// to be picked. If nothing matched, id stays empty.
        	int randomNumber = random.nextInt(foreignIds.size());
        	id = foreignIds.get(randomNumber);
        }
		return id;
	}
		
	public void saveToDatabase(String _id, String _boards)
	{
		if(_boards.length() == 0)
			return;
		
		// The table's only unique column is _id, which is not bound here, so this inserts a new
		// row rather than replacing one that has the same foreign_id.
		String sql = "REPLACE INTO tbl_machine_learning(foreign_id, boards) values (?, ?)";
		SQLiteStatement statement = database.compileStatement(sql);
		statement.bindString(1, _id);
		statement.bindString(2, _boards);
		statement.executeInsert();
		statement.close();
		
		if(Build.MANUFACTURER.equals("itel"))
		{
			Cursor cursor = database.rawQuery("PRAGMA wal_checkpoint(full)", null);
			if(cursor != null)
				cursor.moveToFirst();
			if(cursor != null)
				cursor.close();
		}
	}
	
	public void clear()
	{
		data = "";
	}
	
	public void sendToServer()
	{
		
	}
	
	/********************OPERATION********************/
	public String prepareOperation(List<String> _operations)
	{
		String tempOperation = "";
		for(String operation : _operations)
		{
			// A comma follows every operation, including the last. For example, ["0001","0010"]
			// gives "0001,0010,", and an empty list gives "".
			tempOperation += operation + ",";
		}
		
		return tempOperation;
	}
	
	private String convertToOppositeOperation(String _operation)
	{
		String newOperation = "";

		for(int a = 0; a < _operation.length();)
		{
			if(_operation.charAt(a) == '-' || _operation.charAt(a) == ',')
			{
				newOperation += _operation.charAt(a);
				a += 1;
				continue;
			}
			
			// Dashes and commas are copied unchanged, and everything else is read two characters
			// at a time, with each digit d becoming 4 − d. For example, "0002-01," becomes
			// "4442-43,".
			int number = Integer.parseInt("" + _operation.charAt(a)); //one digit
			int newNumber = 4 - number;
			
			// A digit run of odd length makes this read a separator as a digit or step past the
			// end of the string, and either case throws.
			number = Integer.parseInt("" + _operation.charAt(a + 1)); //second digit
			String newDigits = newNumber + "" + (4 - number);
			a += 2;
			newOperation += newDigits;
		}
		return newOperation;
	}
}
