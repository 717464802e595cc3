/*
 * Builds a screen that lists the videos of a playlist chosen from a spinner, one page at a time.
 * loadData fills the spinner from two parallel lists of names and playlist codes, preselects an
 * entry according to the current app string, and binds the listeners. Picking a playlist clears
 * the lists and starts MyAsyncTask, which fetches the JSON feed, turns each entry into a LinkView
 * and a thumbnail URL, and then starts DownloadImageTask. That task decodes the thumbnails and
 * attaches a LinkViewAdapter that reads the shared static lists. Each later press of the load
 * button fetches the next page into the same lists.
 */
package br.solnomex.firula.content;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.solnomex.firula.R;
import br.solnomex.firula.models.LinkView;
import br.solnomex.firula.routines.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoContent {

	/**
	 * Parallel lists: the name at index i is shown in the spinner, and the code at the same index
	 * is the playlist fetched when position i is selected.
	 */
	private static List<String> dropdownName = new ArrayList<String>(), dropdownCode = new ArrayList<String>();
	/**
	 * startIndex is 1-based and only used for "load more"; maxResults is both the page size and
	 * the step between pages.
	 */
	private static int startIndex,maxResults = 30;	
	private static LinearLayout layVideo; 
	/**
	 * theAuthor is written by the feed task and shown on every row; playlistCode keeps the
	 * selected playlist so the load button can request its further pages.
	 */
	private static String theAuthor=null,playlistCode;
	private static LinkViewAdapter listAdapter; 	
	private static ProgressBar loader; 	
	private static Button loadBtn;
	private static Spinner sp;
	private static ListView listView;
	/**
	 * listLinkView backs the list adapter and grows page by page; urls holds only the current
	 * page's thumbnail URLs; bitmaps grows in the same page order as listLinkView, so a row's
	 * position is also its thumbnail index.
	 */
	private static ArrayList<LinkView> listLinkView = new ArrayList<LinkView>();
	private static ArrayList<String> urls = new ArrayList<String>();
	private static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/**
	 * Every resource, context and view lookup in this class goes through this view, so loadData
	 * must run before any adapter or task is created.
	 */
	private static View current_view;
	// The last feed or thumbnail task started; choosing another playlist cancels it.
	private static AsyncTask<?, ?, ?> tarefa;
	
	/**
	 * Binds the screen to the given view, resets the shared lists, fills and preselects the
	 * spinner, and installs the selection listener that does all the loading.
	 */
	public static void loadData(View view) {		
		
		current_view	= view;
		layVideo		= (LinearLayout) view.findViewById(R.id.layVideo);				
        sp 				= (Spinner) view.findViewById(R.id.spinner1);
        loadBtn 		= (Button)view.findViewById(R.id.loadButton);  
        
        // The backgrounds are resolved by name from the app number, so a drawable must exist for
        // every number; a missing name gives id 0, and getDrawable then throws.
        layVideo.setBackgroundDrawable(current_view.getResources().getDrawable(current_view.getResources().getIdentifier("drawerbackground_head_"+Utils.getDefaultAppNumber(current_view.getContext()), "drawable",current_view.getContext().getPackageName())));
        loadBtn.setBackgroundDrawable(current_view.getResources().getDrawable(current_view.getResources().getIdentifier("drawerbackground_"+Utils.getDefaultAppNumber(current_view.getContext()), "drawable",current_view.getContext().getPackageName())));
        
		// Clearing first keeps a repeated call from appending a second copy of every spinner entry
		// or of old rows.
		dropdownName.clear();        
		dropdownCode.clear();
		listLinkView.clear(); 
		
		dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions18)); 
		dropdownCode.add("PL64BGkc3oOQlEL_4okLcxqMheIShdysxf");        
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions1)); 
		dropdownCode.add("PL64BGkc3oOQlEL_4okLcxqMheIShdysxf");                
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions12)); 
        dropdownCode.add("PL64BGkc3oOQkX7St9HIbWd_ICh58-5pd1");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions11));        
        dropdownCode.add("PL64BGkc3oOQkgiqbhyYEuCm1eQJnFCj62");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions2));
        dropdownCode.add("PL64BGkc3oOQkY4axlkGFCBhn5TTn-5vWe");                
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions3));
        dropdownCode.add("PL64BGkc3oOQn1li91LFFYahmd5-SjisDH");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions14));
        dropdownCode.add("PL64BGkc3oOQkErZu0bNffEgxTI1hpyXd9");        
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions4));
        dropdownCode.add("PL64BGkc3oOQnlZ-3WQjAWHIubsmNgZuIM");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions5));
        dropdownCode.add("PL64BGkc3oOQmnxmfvMA05bjd7Rr1rha-I");        
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions6));
        dropdownCode.add("PL64BGkc3oOQlNSAbYR4BXIOvqPAx-snTZ");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions7));
        dropdownCode.add("PL64BGkc3oOQnZBVQ_UgBZ-7QSMmN7UN6C");        
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions8));
        dropdownCode.add("PL64BGkc3oOQlNIdpeAXKRn7w7ER5NBppB");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions9));
        dropdownCode.add("PL64BGkc3oOQkHU-w_pBXf_VxlRJDGRIxw");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions10));
        dropdownCode.add("PL64BGkc3oOQktXVPNp3XRPa-NbHtWMg62");
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions17));
        dropdownCode.add("PL64BGkc3oOQnBycf5eAvRcfoBAswzYntd");                
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions15));
        dropdownCode.add("PL64BGkc3oOQmfTO2lVautXfLxuPgO_6YP");                
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions16));
        dropdownCode.add("PL64BGkc3oOQkGSFYoXjxs8mHLau07BIfc");        
        dropdownName.add(current_view.getResources().getString(R.string.ns_menu_snippet_champions13));
        dropdownCode.add("PL64BGkc3oOQkmSYONoGmx63NRDEW8PR3v");
        
        
        // The spinner adapter wraps dropdownName itself, so spinner position i lines up with
        // dropdownCode index i.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(current_view.getContext(), android.R.layout.simple_spinner_dropdown_item,dropdownName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                
        sp.setAdapter(adapter);        
        
		// An empty value means no preselection; when several app strings match, the last matching
		// check wins.
		String compareValue = "";
        
		if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_12014)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions1);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_32014)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions2);	        
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_12015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions3);        
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_32015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions4);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_42015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions5);        
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_52015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions6);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_62015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions7);        
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_72015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions8);        
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_82015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions9);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_92015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions10);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_102015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions11);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_112015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions12);        
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_22015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions13);        
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_122015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions14);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_132015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions15);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_142015)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions16);
        if (current_view.getResources().getString(R.string.app_current).equals(current_view.getResources().getString(R.string.app_82014)))
        	compareValue = current_view.getResources().getString(R.string.ns_menu_snippet_champions17);


        if (!compareValue.equals("")) {            
       	 	// getPosition returns the first index whose text equals compareValue, so a name listed
       	 	// twice resolves to its earlier position.
       	 	int spinnerPosition = adapter.getPosition(compareValue);
       	 	sp.setSelection(spinnerPosition);        
        }
                
    	sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
				
				// A new playlist restarts paging at the first item.
				startIndex = 1;
				
				String url = "https://gdata.youtube.com/feeds/api/playlists/"+dropdownCode.get(position)+"?max-results="+maxResults+"&alt=json";
				playlistCode = dropdownCode.get(position);
				System.out.println("URL:"+url);				
				
				// A page or thumbnails still loading belong to the old playlist.
				if (tarefa != null)
					tarefa.cancel(true);
		        if ( Utils.isNetworkAvailable(current_view.getContext()) ) {
		            MyAsyncTask data = new MyAsyncTask();
		            tarefa = data.execute(url);
		        }
		        else {
		        	Toast.makeText(current_view.getContext(), R.string.network_connection_available, 120).show();
		        }			
				// These clears run before the new task can deliver, because onPostExecute also
				// runs on this UI thread after the listener returns.
				listLinkView.clear();
				urls.clear();
				bitmaps.clear();
				if (listAdapter != null)
					listAdapter.notifyDataSetChanged();
				// The list view and its click listener are looked up and bound again on every
				// selection, always against the current current_view.
				listView = (ListView) current_view.findViewById(R.id.lvItems);
				
	        	// open the tapped video's link
	        	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	        	    @Override
	        		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	      	

	                	// The row position indexes listLinkView, and the link is the first link
	                	// href of that feed entry, opened with whatever app handles ACTION_VIEW.
	                	String url = listLinkView.get(position).getLink();	        			                	
	        			current_view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	        	    }
	        	});
				loader = (ProgressBar) current_view.findViewById(R.id.mainProgressBar);
				loader.setVisibility(View.VISIBLE);
				
				loadBtn = (Button)current_view.findViewById(R.id.loadButton);
		        // A page with no entries disables the button, so a new playlist has to enable it
		        // again.
		        if (loadBtn.isEnabled() == false)
		        	loadBtn.setEnabled(true);
		        	        
		        loadBtn.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		            	
		            	// With maxResults 30, the first press moves startIndex from 1 to 31 and
		            	// the second to 61, so each request asks for the next 30 items.
		            	startIndex = startIndex + maxResults;
		            	
		    			loader = (ProgressBar) current_view.findViewById(R.id.mainProgressBar);
		    			loader.setVisibility(View.VISIBLE);
		            	
		    			// Unlike the first request, this URL carries start-index; playlistCode is
		    			// the playlist selected last.
		    			String url = "https://gdata.youtube.com/feeds/api/playlists/"+playlistCode+"?max-results="+maxResults+"&start-index="+startIndex+"&alt=json";
		    			System.out.println("URL:"+url);		    			
		    			
				        if ( Utils.isNetworkAvailable(current_view.getContext()) ) {
				            MyAsyncTask data = new MyAsyncTask();
				            tarefa = data.execute(url);				            
				        }
				        else {
				        	Toast.makeText(current_view.getContext(), R.string.network_connection_available, 120).show();
				        }
		            } 
		        });
			} 	    	
	    	@Override
	    	public void onNothingSelected(AdapterView<?> parent) {
			}
        });
 }
	
	/**
	 * Adapter over the shared listLinkView itself, so adding rows and calling notifyDataSetChanged
	 * is enough to show them.
	 */
	public static class LinkViewAdapter extends ArrayAdapter<LinkView> {
		
	    public LinkViewAdapter() {	        
	        super(current_view.getContext(), R.layout.activity_list_item, listLinkView);
	    }
	    
	    @Override
	        	    
	    public View getView(int position, View convertView, ViewGroup parent) {
			
	        // A recycled row view is reused as is, and every field is set again below, so no value
	        // from the row it last showed remains.
	        if (convertView == null) {
	            // If we weren't given a view, inflate one
	        	convertView = ((LayoutInflater) current_view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_list_item, parent, false);
	        }
	        
	        System.out.println(position);
	        
	        LinkView linkView = listLinkView.get(position);
	        
            TextView titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            titleTextView.setText(linkView.getTitle());
            
            TextView authorTextView = (TextView) convertView.findViewById(R.id.authorTextView);
            // All rows show the single author read from the last fetched feed, not a per-video
            // author.
            authorTextView.setText(theAuthor);

            TextView viewsTextView = (TextView) convertView.findViewById(R.id.viewsTextView);
            viewsTextView.setText(linkView.getViews());
            
            ImageView listImageView = (ImageView) convertView.findViewById(R.id.listImageView);
            // a thumbnail may be missing when its download failed
            listImageView.setImageBitmap(position < bitmaps.size() ? bitmaps.get(position) : null);
			
	        return convertView;
	    }	    
	}
	
    /**
     * Downloads one page of thumbnails off the UI thread and, when done, appends them to bitmaps
     * and attaches a fresh adapter.
     */
    private static class DownloadImageTask extends AsyncTask<ArrayList<String>, Void, ArrayList<Bitmap>> {  
    	
        public DownloadImageTask() {  
        } 
        
        /**
         * Only the first list argument is read; the URLs are fetched one after another, so the
         * page appears only after the slowest download ends.
         */
        protected ArrayList<Bitmap> doInBackground(ArrayList<String>... urls) {  
        	
            ArrayList<String> thumbnailUrls=urls[0];  
            ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();  
            
            // A failing URL leaves a null in its place, so the later thumbnails keep their rows.
            for (int i=0;i < thumbnailUrls.size(); i++) { 
            	try {
            		InputStream in = new URL(thumbnailUrls.get(i)).openStream();  
            		// decodeStream can also return null for data it cannot decode, and that null
            		// keeps the entry's place the same way a failed download does.
            		thumbnails.add(BitmapFactory.decodeStream(in));  
            		in.close();

            	} catch (Exception e) {              
            		Log.e("Error", e.getMessage());  
            		e.printStackTrace();
            		thumbnails.add(null);
            	}
            }  
            return thumbnails;  
        }  
        
        /**
         * Runs on the UI thread, so it is the only place that appends to bitmaps; appending rather
         * than replacing keeps earlier pages' thumbnails in place.
         */
        protected void onPostExecute(ArrayList<Bitmap> result) {  

			for(int i=0;i < result.size(); i++) { 
				bitmaps.add(result.get(i)); 				
			}
			
			loader.setVisibility(View.GONE);
			
			// A new adapter is set on every page, so the list is rebuilt from listLinkView and
			// bitmaps as a whole.
			listAdapter = new LinkViewAdapter();	
    		listView.setAdapter(listAdapter);
		
        }  
    }
    
    /**
     * Fetches one feed page in the background into the entry and feed fields, then in
     * onPostExecute converts the entries to rows and starts the thumbnail download.
     */
    public static class MyAsyncTask extends AsyncTask<String, String, String> {       
    	
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background writes
         * visible to the UI thread.
         */
        JSONArray entry = null;
    	JSONObject feed = null;
    	
        @Override
        protected String doInBackground(String... url) {
            JSONObject jsonResponse;
            try {
                /****** Creates a new HttpClient object. *******/
                DefaultHttpClient httpclient = new DefaultHttpClient();

                /****** Creates a new HttpGet object. *******/
                HttpGet httpget = new HttpGet(new URI(url[0]));

                /********* Receiving The Response. **********/
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();

                /******* Reads the response ******/
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                
                /****** Reads the JSON Response ******/
                String jsonString = sb.toString();
                // Any network, URI or JSON failure is only printed, which leaves entry null and
                // makes onPostExecute treat the page as empty.
                jsonResponse = new JSONObject(jsonString);

                // A response without a feed object throws JSONException here, so entry is not set.
                feed = jsonResponse.getJSONObject("feed");

	        	        
                // A feed without an entry array leaves entry null, and onPostExecute takes that as
                // having no more items and disables the load button.
                if (feed.has("entry")) {
	    	        entry = feed.getJSONArray("entry");		        	        
		        }

	        	// The author is read after entry is set, so if this lookup fails the page's rows
	        	// are still shown and theAuthor keeps its earlier value.
	        	theAuthor = feed.getJSONArray("author").getJSONObject(0).getJSONObject("name").getString("$t");

            } catch (ClientProtocolException e) {
            	e.printStackTrace();

            } catch (IOException e) {
            	e.printStackTrace();

            } catch (URISyntaxException e) {
            	e.printStackTrace();

            } catch (JSONException e) {
            	e.printStackTrace();
            
            }
            // The result is always null; onPostExecute works from the entry field instead.
            return null;

        }
        
        @Override
        protected void onPostExecute(String result) {

        	if (entry != null) {
        		JSONObject entrySingle;
        		String imgURL;
        		// Only this page's URLs are collected, so the download task returns bitmaps for
        		// just the new rows, to be appended after the earlier pages.
        		urls.clear();
        		
	        	for (int i=0; i < entry.length(); i++) {
	        		try {

		        		entrySingle = entry.getJSONObject(i);
		        		JSONObject title = entrySingle.getJSONObject("title");	
		        		JSONObject media	= entrySingle.getJSONObject("media$group");	
		        		JSONArray mediaThumbnail = media.getJSONArray("media$thumbnail");	
		        		// The second thumbnail is used; an entry with fewer than two throws
		        		// JSONException and that entry is skipped.
		        		JSONObject theImage = mediaThumbnail.getJSONObject(1);
		        		JSONObject viewsObject = entrySingle.getJSONObject("yt$statistics");
		        		
		        		JSONArray link = entrySingle.getJSONArray("link");	
		        		JSONObject linkObject = link.getJSONObject(0);
		        		
		        		imgURL = theImage.getString("url");
		        		
		        		urls.add(imgURL);		        		
		        		
		        		// Each row keeps the title text, the view count as a string, and the first
		        		// link's href.
		        		listLinkView.add(new LinkView(title.getString("$t"), viewsObject.getString("viewCount"), linkObject.getString("href")));
		        		
	        		}
	        		catch(JSONException e){        	            
	        			// A malformed entry is skipped and the loop goes on with the next one.
	        			e.printStackTrace();
	        		}	        		
	        	}		        	
	        	// The attached adapter draws from listLinkView too.
	        	if (listAdapter != null)
	        		listAdapter.notifyDataSetChanged();
	        	// A copy: the UI thread clears and refills urls while the task reads its list.
	        	tarefa = new DownloadImageTask().execute(new ArrayList<String>(urls));

        	}
        	else {
        		// An empty or failed page ends paging: the button is disabled until another
        		// playlist is selected, and the spinner is hidden.
        		loadBtn = (Button)current_view.findViewById(R.id.loadButton);
	        	loadBtn.setEnabled(false);
	
	        	loader.setVisibility(View.GONE);
        	}
        }

    }
}
