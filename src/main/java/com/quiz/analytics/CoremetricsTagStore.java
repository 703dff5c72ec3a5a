/*
 * Turns analytics events into tag query strings, then either queues them in the cm_tagSet table
 * (mode 1) or sends them as HTTP GET requests based on the analytics_tag_url resource. In sending
 * mode, sendTag adds the two visitor ids from cm_cjuid and checks the active network. While
 * offline it buffers up to 10 full URLs in cm_tags; once online it sends the new tag, then replays
 * the buffered ones newest first and deletes each one. The first page view goes out as a technical
 * properties tag, and a flag in cm_cjuid then switches later page views to ordinary tags. Requests
 * leave through TagRequestTask, which is started with the URL last stored by setRequestUrl.
 */
package com.quiz.analytics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.quizclothing.R;

import java.util.Calendar;

/**
 * Builds tag query strings. Mode 1 queues them in the cm_tagSet table, and any other mode sends
 * them over HTTP to the analytics_tag_url setting, buffering them in cm_tags while offline. Every
 * helper method opens the store's own database file with its own handle.
 */
public class CoremetricsTagStore extends SQLiteOpenHelper
{

	/**
	 * Closed by close() when non-null; the helper methods do not use this field and open their own
	 * local handles on databasePath instead.
	 */
	private SQLiteDatabase database;
	/**
	 * The value 1 queues tag strings in cm_tagSet; any other value, including the int default 0,
	 * sends them through sendTag.
	 */
	private int mode;
	/**
	 * Holds the last result of isConnected() and is overwritten on every call.
	 */
	private boolean connected;
	/**
	 * Full URL of the tag that sendTag built most recently.
	 */
	private String tagUrl;
	/**
	 * URL for the next TagRequestTask; setRequestUrl must run before executeGetRequest, which
	 * reads this field when it starts the task.
	 */
	private String requestUrl;
	/**
	 * Only switches the Log.w output on or off; no step of tag handling depends on it.
	 */
	private boolean debugEnabled;
	private final Context context;
	/**
	 * Path of the helper's database file, taken in the constructor so each helper method can open
	 * a separate read-write handle to the same file.
	 */
	private final String databasePath;
	/**
	 * Base address of every sent tag, read once from the analytics_tag_url string resource.
	 */
	private final String tagAddress;

	/**
	 * Closes the field handle if one is set, then lets SQLiteOpenHelper close its own handle.
	 */
	@Override
	public synchronized void close()
	{
		if (database != null)
		{
			database.close();
		}
		super.close();
	}

	/**
	 * Creates the tables the queries use; AUTOINCREMENT on cm_tags makes SQLite keep its
	 * sqlite_sequence row. Nothing is migrated.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// cm_cjuid is read only through the row with id 1: the two visitor ids go into every sent
		// URL, and cmTPset records whether the technical properties tag has gone out.
		db.execSQL("create table cm_cjuid (cjuid_id integer primary key, cjuid_string text, cjsid_string text, cmTPset integer)");
		// Because tag_id is AUTOINCREMENT, ids only grow, which lets sendTag count back from the
		// sqlite_sequence value to find the buffered rows.
		db.execSQL("create table cm_tags (tag_id integer primary key autoincrement, tag_string text)");
		// Mode 1 rows are only appended here; nothing in this class reads them back.
		db.execSQL("create table cm_tagSet (tag_string text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	// / cm_pageView
	// / Sends a Coremetrics page view tag. The first page view is sent as a
	// technical properties tag instead.

	public void firePageView(String pageID, String categoryGroup)
	{
		String pageViewString;
		// Both branches make the same first-page-view decision and differ only in the last step:
		// insertTagSet in mode 1, sendTag otherwise.
		if (mode == 1)
		{
			// True only while row 1 of cm_cjuid exists with cmTPset 0; without that row every call
			// takes the ordinary page view branch.
			if (isFirstPageView())
			{
				fireTechnicalProperties(pageID, categoryGroup);
			} else
			{
				// With pageID /home and categoryGroup Services this gives
				// tid=1&pi=/home&cg=Services; values go in as given, with no encoding here.
				pageViewString = "tid=1&pi=" + pageID + "&cg=" + categoryGroup;
				if (debugEnabled)
				{
					Log.w("firePageView", "pageViewString bf CM_insertTagSet = " + pageViewString);
				}
				insertTagSet(pageViewString);
			}
		} else
		{
			if (isFirstPageView())
			{
				fireTechnicalProperties(pageID, categoryGroup);
			} else
			{
				pageViewString = "tid=1&pi=" + pageID + "&cg=" + categoryGroup;
				if (debugEnabled)
				{
					Log.w("firePageView", "pageViewString bf CM_makeTag = " + pageViewString);
				}
				sendTag(pageViewString);
			}
		}
	}

	// / cm_technicalProperties
	// / Sends a technical properties tag and marks it as sent, so that later
	// page views are sent as ordinary page view tags.
	// /
	public void fireTechnicalProperties(String pageID, String categoryGroup)
	{
		String techPropsString;
		if (mode == 1)
		{
			techPropsString = "tid=6&pc=Y&pi=" + pageID + "&cg=" + categoryGroup;
			if (debugEnabled)
			{
				Log.w("fireTechnicalProperties", "techPropsString bf CM_insertTagSet = " + techPropsString);
			}
			insertTagSet(techPropsString);
			// The flag is set right after the tag is stored, so the next firePageView takes the
			// ordinary branch.
			setCmTpset();
		} else
		{
			techPropsString = "tid=6&pc=Y&pi=" + pageID + "&cg=" + categoryGroup;
			if (debugEnabled)
			{
				Log.w("fireTechnicalProperties", "techPropsString bf CM_makeTag = " + techPropsString);
			}
			sendTag(techPropsString);
			// The flag is set once the request has been started, whether or not that request later
			// succeeds.
			setCmTpset();
		}
	}

	// ---------------------------------------------------------------------------
	// --ACTION 9
	// ---------------------------------------------------------------------------
	// Shop Action 9 tags capture one line item of a transaction, including the
	// quantity, price, product name, and category.
	// ---------------------------------------------------------------------------
	// fireShopAction9
	public void fireShopAction9(String productID, String productName, String quantity, String basePrice,
			String categoryGroup, String orderNumber, String totalAmt, String couponCode, String currencyCode)
	{
		if (mode == 1)
		{
			String shopAction9 = "tid=4&at=9&pr=" + productID + "&pm=" + productName + "&qt=" + quantity + "&bp="
					+ basePrice + "&cg=" + categoryGroup + "&on=" + orderNumber + "&tr=" + totalAmt + "&cd=" + couponCode
					+ "&cc=" + currencyCode;
			if (debugEnabled)
			{
				Log.w("fireShopAction9", "fireShopAction9 bf CM_insertTagSet = " + shopAction9);
			}
			insertTagSet(shopAction9);
		} else
		{
			String shopAction9 = "tid=4&at=9&pr=" + productID + "&pm=" + productName + "&qt=" + quantity + "&bp="
					+ basePrice + "&cg=" + categoryGroup + "&on=" + orderNumber + "&tr=" + totalAmt + "&cd=" + couponCode
					+ "&cc=" + currencyCode;
			if (debugEnabled)
			{
				Log.w("BOT_SH9", tagUrl);
				Log.w("BOT_SH9", "BOT_SH9");
			}
			sendTag(shopAction9);
		}
	}

	// ---------------------------------------------------------------------------
	// --ACTION 5
	// ---------------------------------------------------------------------------
	// Shop Action 5 tags capture a product added to the basket.
	// ---------------------------------------------------------------------------
	// fireShopAction5
	public void fireShopAction5(String productID, String productName, String quantity, String basePrice,
			String categoryGroup, String currencyCode)
	{
		// Built once before the mode check, and unlike the other fire methods this one writes no
		// debug line.
		String shopAction5 = "tid=4&at=5&pr=" + productID + "&pm=" + productName + "&qt=" + quantity + "&bp="
				+ basePrice + "&cg=" + categoryGroup + "&cc=" + currencyCode;
		if (mode == 1)
		{
			insertTagSet(shopAction5);
		} else
		{
			sendTag(shopAction5);
		}
	}

	// ---------------------------------------------------------------------------
	// --ORDER
	// ---------------------------------------------------------------------------
	// fireOrder
	// @property - orderNumber The order ID;
	// @property - totalAmt The grand total for the order;
	// @property - totalShippingAmt The total shipping amount for the order;
	// @property - couponCode code of coupon, if applicable;
	// @property - city the city from which this order was placed;
	// @property - state the state or province from which this order was placed;
	// @property - zip the zip or post code from which this order was placed;
	// @property - currencyCode currency code.
	public void fireOrder(String orderNumber, String totalAmt, String totalShippingAmt, String couponCode, String city,
			String state, String zip, String currencyCode)
	{
		if (mode == 1)
		{
			// Parameters go out in the fixed order on, tr, sg, cd, ct, sa, zp, cc, each value
			// exactly as passed.
			String order = "tid=3&on=" + orderNumber + "&tr=" + totalAmt + "&sg=" + totalShippingAmt + "&cd="
					+ couponCode + "&ct=" + city + "&sa=" + state + "&zp=" + zip + "&cc=" + currencyCode;
			if (debugEnabled)
			{
				Log.w("fireShopAction9", "fireOrder bf CM_insertTagSet = " + order);
			}
			insertTagSet(order);
		} else
		{
			String order = "tid=3&on=" + orderNumber + "&tr=" + totalAmt + "&sg=" + totalShippingAmt + "&cd="
					+ couponCode + "&ct=" + city + "&sa=" + state + "&zp=" + zip + "&cc=" + currencyCode;
			if (debugEnabled)
			{
				Log.w("BOT_ORD", tagUrl);
				Log.w("BOT_ORD", "BOT_ORD");
			}
			sendTag(order);
		}
	}

	// ---------------------------------------------------------------------------
	// --REGISTRATION
	// ---------------------------------------------------------------------------
	// fireRegistration
	// @property - customerID specific ID of the customer who registered;
	// @property - email email entered for the customer on registration;
	// @property - city specific city entered for the customer who registered;
	// @property - state specific state or province entered for the customer
	// who registered;
	// @property - zip specific zip or post code entered for the customer who
	// registered;
	public void fireRegistration(String customerID, String email, String city, String state, String zip)
	{
		if (mode == 1)
		{
			// customerID goes out as the cd parameter and email as em, both unencoded here.
			String registration = "tid=2&cd=" + customerID + "&em=" + email + "&ct=" + city + "&sa=" + state + "&zp="
					+ zip;
			if (debugEnabled)
			{
				Log.w("fireRegistration", "fireRegistration bf CM_insertTagSet = " + registration);
			}
			insertTagSet(registration);
		} else
		{
			String registration = "tid=2&cd=" + customerID + "&em=" + email + "&ct=" + city + "&sa=" + state + "&zp="
					+ zip;
			if (debugEnabled)
			{
				Log.w("BOT_REG", tagUrl);
				Log.w("BOT_REG", "BOT_REG");
			}
			sendTag(registration);
		}
	}

	// ---------------------------------------------------------------------------
	// --LINK CLICK
	// ---------------------------------------------------------------------------
	// fireLinkClick
	// @property - pageID (string) page identifier, part1;
	// @property - pageName (string) page name,part 2;
	// @property - href (string) anchor link's name;
	public void fireLinkClick(String pageID, String pageName, String href)
	{
		// Seconds since the epoch: the millisecond clock is divided by 1000 with integer division,
		// so 5,999 ms gives 5.
		String timestamp = "" + Calendar.getInstance().getTimeInMillis() / 1000;
		if (mode == 1)
		{
			String linkClick = "tid=8&ti=" + timestamp + "&pi=" + pageID + "&nm=" + pageName + "&hr=" + href;
			if (debugEnabled)
			{
				Log.w("fireLinkClick", "fireLinkClick bf CM_insertTagSet = " + linkClick);
			}
			insertTagSet(linkClick);
		} else
		{
			String linkClick = "tid=8&ti=" + timestamp + "&pi=" + pageID + "&nm=" + pageName + "&hr=" + href;
			if (debugEnabled)
			{
				Log.w("BOT_LCK", tagUrl);
				Log.w("BOT_LCK", "BOT_LCK");
			}
			sendTag(linkClick);
		}
	}

	// helper methods
	// ///////////////////////////
	private void sendTag(String tagString)
	{
		int numSavedTags;
		String savedTag;
		// Taken once per call, so a tag buffered offline keeps the time it was built, not the time
		// it is replayed.
		String timestamp = "" + Calendar.getInstance().getTimeInMillis() / 1000;
		// Every URL wraps the tag string in fixed client, version and encoding parameters plus the
		// two visitor ids; a missing cm_cjuid row makes getCjuid and getCjsid return null, which
		// string concatenation writes as the text null.
		tagUrl = tagAddress + "?ci=YOUR_CLIENT_ID&vn2=mobile&vn1=4.1.1" + "&st=" + timestamp
				+ "&ec=UTF-8&" + tagString + "&ul=Quiz" + "v" + "1.1.0" + "&cjen=1" + "&cjuid=" + getCjuid()
				+ "&cjsid=" + getCjsid() + "&cjvf=1";
		// Stored before the connectivity check so the online branch sends this URL first.
		setRequestUrl(tagUrl);

		// verify the network connection is available
		if (!isConnected())
		{
			if (debugEnabled)
			{
				Log.w("cm_maketag", "cm_makeTag connection is NOT REACHABLE");
			}
			// if connection NOT reachable then save tag string
			// first verify # pending tags < 10
			if (getNumSavedTags() < 10)
			{
				if (debugEnabled)
				{
					Log.w("cm_maketag", "numSavedTags < 10 save tag string: " + tagUrl);
				}
				// The full URL, timestamp included, is buffered; once 10 rows are waiting, further
				// tags built offline are not stored.
				insertSavedTag(tagUrl);
			}
		} else
		{
			if (debugEnabled)
			{
				Log.w("cm_maketag", tagUrl);
				Log.w("cm_maketag", "cm_makeTag connection is REACHABLE");
			}
			// connection reachable from here
			// first send the url string
			executeGetRequest();
			// then send any saved tags
			numSavedTags = getNumSavedTags();
			// Buffered tags are replayed only as part of a later online send, never on their own
			// when the network returns.
			if (numSavedTags > 0)
			{
				// The highest tag_id ever issued in cm_tags, or 0 if none was.
				int sqliteSequence = getSqliteSequence();
				// Counts down from the newest id: with sequence 12 and 3 saved rows it fetches ids
				// 12, 11 and 10, so the saved rows are expected to hold the highest ids.
				for (int i = sqliteSequence; i > (sqliteSequence - numSavedTags); i--)
				{
					// Each row is deleted as soon as it is read and before its request starts, so
					// a failed request does not put the tag back.
					savedTag = getAndDeleteSavedTag(i);

					// Overwrites requestUrl just before each executeGetRequest, which reads it at
					// once, so each replayed tag gets its own task.
					setRequestUrl(savedTag);
					if (debugEnabled)
					{
						Log.w("cm_maketag", "tagBuffer_" + i + ": " + savedTag);
					}
					executeGetRequest();
				}
			}
		}
	}

	private String getCjuid()
	{
		// Stays null when row 1 of cm_cjuid is absent.
		String str = null;

		if (debugEnabled)
		{
			Log.w("CM_getCjuid", "top of CM_getCjuid");
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = database.rawQuery("select cjuid_string from cm_cjuid where cjuid_id = 1", null);

		if (debugEnabled)
		{
			Log.w("CM_getCjuid", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_getCjuid", "getColumnIndex('cjuid_string'): " + c.getColumnIndex("cjuid_string"));
			Log.w("CM_getCjuid", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst() == true)
		{
			if (debugEnabled)
			{
				Log.w("CM_getCjuid", "c.moveToFirst() == true");
			}
			str = c.getString(c.getColumnIndex("cjuid_string"));

			if (debugEnabled)
			{
				Log.w("CM_getCjuid", "str: " + str);
			}

			c.close();
			database.close();
			return str;
		} else
		{
			if (debugEnabled)
			{
				Log.w("CM_getCjuid", "c.moveToFirst FALSE return null");
			}

			c.close();
			database.close();
			return str;
		}
	}

	/**
	 * Same lookup as getCjuid, but for the cjsid_string column of row 1.
	 */
	private String getCjsid()
	{
		String str = null;

		if (debugEnabled)
		{
			Log.w("CM_getCjsid", "top of CM_getCjsid");
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = database.rawQuery("select cjsid_string from cm_cjuid where cjuid_id = 1", null);

		if (debugEnabled)
		{
			Log.w("CM_getCjsid", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_getCjsid", "getColumnIndex('cjuid_string'): " + c.getColumnIndex("cjsid_string"));
			Log.w("CM_getCjsid", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst() == true)
		{
			str = c.getString(c.getColumnIndex("cjsid_string"));

			if (debugEnabled)
			{
				Log.w("CM_getCjsid", "str: " + str);
			}

			c.close();
			database.close();
			return str;
		} else
		{
			if (debugEnabled)
			{
				Log.w("CM_getCjsid", "return NULL");
			}

			c.close();
			database.close();
			return str;
		}
	}

	private int getNumSavedTags()
	{
		// Stays 0 when the count row cannot be read.
		int numTags = 0;

		if (debugEnabled)
		{
			Log.w("CM_getNumSavedTags", "top of CM_getNumSavedTags");
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = database.rawQuery("select count(*) from cm_tags", null);

		if (debugEnabled)
		{
			Log.w("CM_getNumSavedTags", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_getNumSavedTags", "getColumnIndex('count(*)'): " + c.getColumnIndex("count(*)"));
			Log.w("CM_getNumSavedTags", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst() == true)
		{
			// The column is looked up by the literal name count(*), which is how SQLite names an
			// unaliased count column.
			numTags = c.getInt(c.getColumnIndex("count(*)"));
			if (debugEnabled)
			{
				Log.w("CM_getNumSavedTags", "saved tag count: " + numTags);
			}

			c.close();
			database.close();
		}

		return numTags;
	}

	private String getAndDeleteSavedTag(int tagID)
	{
		// Returned as the literal FAIL when no row has the id; the row is deleted only when one
		// was found.
		String tag = "FAIL";

		if (debugEnabled)
		{
			Log.w("CM_getAndDeleteSavedTagWithID", "top of CM_getAndDeleteSavedTagWithID");
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = database.rawQuery("select tag_string from cm_tags where tag_id = " + tagID, null);

		if (debugEnabled)
		{
			Log.w("CM_getAndDeleteSavedTagWithID", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_getAndDeleteSavedTagWithID", "getColumnIndex('tag_string'): " + c.getColumnIndex("tag_string"));
			Log.w("CM_getAndDeleteSavedTagWithID", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst() == true)
		{
			tag = c.getString(c.getColumnIndex("tag_string"));
			if (debugEnabled)
			{
				Log.w("CM_getAndDeleteSavedTagWithID", "tag_string: " + tag);
			}

			// Deleted through the same handle before it is closed, after the value has been copied
			// into tag.
			database.execSQL("delete from cm_tags where tag_id = " + tagID);
			c.close();
			database.close();
		} else
		{
			if (debugEnabled)
			{
				Log.w("CM_getAndDeleteSavedTagWithID", "return FAIL");
			}
		}

		return tag;
	}

	/**
	 * Appends a full request URL to the offline buffer, and SQLite assigns the next tag_id.
	 */
	private void insertSavedTag(String url)
	{
		String sqlString;

		sqlString = "insert into cm_tags (tag_string) values (?)";
		if (debugEnabled)
		{
			Log.w("CM_insertSavedTag", sqlString);
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		// The URL is bound as a parameter, so quotes and ampersands in it need no escaping.
		database.execSQL(sqlString, new Object[] { url });
		database.close();
	}

	private int getSqliteSequence()
	{
		int seq = 0;

		if (debugEnabled)
		{
			Log.w("CM_getSqliteSequence", "top of CM_getSqliteSequence");
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		// sqlite_sequence gets its cm_tags row on the first insert into that table; before that
		// the query finds nothing and 0 is returned.
		Cursor c = database.rawQuery("select seq from sqlite_sequence where name = \'cm_tags\'", null);

		if (debugEnabled)
		{
			Log.w("CM_getSqliteSequence", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_getSqliteSequence", "getColumnIndex('seq'): " + c.getColumnIndex("seq"));
			Log.w("CM_getSqliteSequence", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst() == true)
		{
			seq = c.getInt(c.getColumnIndex("seq"));

			if (debugEnabled)
			{
				Log.w("CM_getSqliteSequence", "cm_tags seq: " + seq);
			}

			c.close();
			database.close();
			return seq;
		} else
		{
			if (debugEnabled)
			{
				Log.w("CM_getSqliteSequence", "return FAIL");
			}

			return seq;
		}

	}

	private boolean isFirstPageView()
	{
		int cmTpset;

		if (debugEnabled)
		{
			Log.w("CM_isFirstPageView", "top of CM_isFirstPageView");
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		Cursor c = database.rawQuery("select cmTPset from cm_cjuid where cjuid_id = 1", null);

		if (debugEnabled)
		{
			Log.w("CM_isFirstPageView", "getColumnCount(): " + c.getColumnCount());
			Log.w("CM_isFirstPageView", "getColumnIndex('cmTPset'): " + c.getColumnIndex("cmTPset"));
			Log.w("CM_isFirstPageView", "getCount(): " + c.getCount());
		}

		if (c.moveToFirst() == true)
		{
			cmTpset = c.getInt(c.getColumnIndex("cmTPset"));

			if (debugEnabled)
			{
				Log.w("CM_isFirstPageView", "isFirstPageView : " + cmTpset);
			}

			c.close();
			database.close();

			// Only the value 0 counts as a first page view; any other value, or a missing row,
			// gives false.
			if (cmTpset == 0)
			{
				if (debugEnabled)
				{
					Log.w("CM_isFirstPageView", "isFirstPageView TRUE");
				}

				return true;
			}
		}

		// Reached when the row is missing or the flag is non-zero.
		c.close();
		database.close();
		return false;
	}

	private void setCmTpset()
	{
		if (debugEnabled)
		{
			Log.w("CM_setCMtpset", "update cm_cjuid set cmTPset = 1");
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		// The update has no WHERE clause, so it sets the flag on every cm_cjuid row, including row
		// 1 read by isFirstPageView.
		database.execSQL("update cm_cjuid set cmTPset = 1");
		database.close();
	}

	/**
	 * Stores only the bare tag string in cm_tagSet, without the URL, timestamp or visitor ids that
	 * sendTag adds.
	 */
	private void insertTagSet(String tagString)
	{
		String sqlString;

		sqlString = "insert into cm_tagSet (tag_string) values (?)";

		if (debugEnabled)
		{
			Log.w("CM_insertTagSet", sqlString);
		}

		SQLiteDatabase database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		database.execSQL(sqlString, new Object[] { tagString });
		database.close();
	}

	private String getRequestUrl()
	{
		return requestUrl;
	}

	/**
	 * The flag is set here from the device's active network, and its value decides between sending
	 * and buffering.
	 */
	private boolean isConnected()
	{
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A device with no active network returns null here, which counts as offline.
		connected = network != null && network.isConnected();
		return connected;
	}

	private void setRequestUrl(String url)
	{
		this.requestUrl = url;
	}

	private void executeGetRequest()
	{
		if (debugEnabled)
		{
			Log.w("execute", "TOP EXECUTE GET");
		}

		// A new task is created each time, because an AsyncTask instance can run only once and
		// each task shuts down its own client.
		TagRequestTask task = new TagRequestTask(CoremetricsTagStore.this);

		if (debugEnabled)
		{
			Log.w("execute", "BEFORE GET REQUEST");
		}

		// execute starts the task asynchronously, so this method returns before the request
		// finishes and never sees its result or error.
		task.execute(new String[] { getRequestUrl() });

		if (debugEnabled)
		{
			Log.w("execute", "AFTER GET REQUEST");
		}
	}

	/**
	 * Opens (and on first use creates) the context's IOS_CM_TAGS database.
	 */
	public CoremetricsTagStore(Context context)
	{
		// Database version 1; SQLiteOpenHelper calls onCreate when the file is first created.
		super(context, "IOS_CM_TAGS", null, 1);
		this.context = context;
		tagAddress = context.getString(R.string.analytics_tag_url);
		// getWritableDatabase creates the file and tables on first use, so the path is valid
		// before any helper opens it directly.
		databasePath = getWritableDatabase().getPath();
	}

}
