/*
 * Maps a loaded page URL to a display title using tab-separated lines from the asset
 * "web_view_page_titles.txt". The first lookup reads the whole asset into a static map, keyed by
 * URL prefix with the title as value. Every later lookup reuses that map and returns the title of
 * the first prefix the URL starts with, or null if none matches.
 */
package jp.co.ralretro.base.activity;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import jp.ralrerio.app.SharedApplication;
import app.common.AppLog;

final class PageTitleLoader
{
    private static HashMap titleMap;

    public static String lookupPageTitle(String url)
    {
        String title=null;
        // The asset is read only on the first call, and the cached map is then shared by all
        // callers.
        if (titleMap == null)
        {
            HashMap titles=new HashMap();
            AssetManager assets=SharedApplication.getInstance().getResources().getAssets();
            try
            {
                InputStream stream=assets.open("web_view_page_titles.txt");
                BufferedReader reader=new BufferedReader(new InputStreamReader(stream));
                try
                {
                    for (;;)
                    {
                        String line=reader.readLine();
                        if (line == null)
                        {
                            break;
                        }
                        // each line holds a title and a URL prefix separated by a tab
                        StringTokenizer tokenizer=new StringTokenizer(line,"\t");
                        // Lines with more or fewer than two tokens are skipped. StringTokenizer
                        // ignores empty tokens, so two tabs in a row act as one separator. A
                        // repeated prefix keeps the title from its last line.
                        if (tokenizer.countTokens() == 2)
                        {
                            String pageTitle=tokenizer.nextToken();
                            titles.put(tokenizer.nextToken(),pageTitle);
                        }

                    }
                    AppLog.info("pageTitlesSize(from tsv):" + titles.size());
                }
                finally
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                AppLog.error(e);
            }
            // The map is cached even after an IOException, so a failed or partial read is not
            // retried on later calls.
            titleMap=titles;
        }
        Iterator iterator=titleMap.entrySet().iterator();
        for (; iterator.hasNext() ;)
        {
            Map.Entry entry=(Map.Entry) iterator.next();
            // If several prefixes match, HashMap iteration order decides which title is returned.
            // For example, "a/" and "a/b" both match "a/b/c".
            if (url.startsWith((String) entry.getKey()))
            {
                title=(String) entry.getValue();
                break;
            }
        }
        return title;
    }
}
