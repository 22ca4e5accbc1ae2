/*
 * Collects image URLs from a list of row maps and downloads each distinct URL once. Each image is
 * written to a local file, and a Uri is obtained for it. The first execute argument must be the
 * row list; the remaining arguments are the keys whose values hold URLs. doInBackground returns a
 * two-element array: a URL-to-Uri map and the list of URLs that succeeded. onPostExecute, on the
 * UI thread, passes these to WordPressDB and then clears both collections.
 */
package org.wordpress.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.elvezo.byme.util.FileOperation;
import com.elvezo.byme.util.ImageOperator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UriAsyncTask extends AsyncTask<Object, Void, Object[]>{
    private static final int COUPON_NUM = 2;
    private Context context;

    public UriAsyncTask(Context context){
        this.context = context;
    }

    /**
     * 下载列表中的图片并保存到本地，返回图片对应的uri
     * @param objects 第一个为数据列表，其余为图片路径所在的key
     * @return 图片路径和uri的map，以及对应的key列表
     */
    @Override
    protected Object[] doInBackground(Object... objects) {
        List<Map<String, Object>> urlList = (List<Map<String, Object>>) objects[0];
        // One slot for each key argument after the row list.
        String[] urlStrings = new String[(objects.length-1)]; //要同步的路径
        String parame = null;
        FileOperation fileOperation = new FileOperation(context, null);
        // Key and value are the same URL, so the map removes duplicates. Two rows holding the same
        // URL, even under different keys, cause a single download.
        Map<String, String> urlMappingMap = new HashMap<String, String>();
        //在执行插入uri后，返回map的key，供adapter刷新
        List<String> listKey = new ArrayList<String>();
        //图片路径   和uri的map，返回给adapter
        Map<String, Uri> imgCacheMap = new HashMap<String, Uri>();

        //同步的路径
        if(objects.length > 2){
            //如果map中有多个要同步的路径
            for(int i=0; i<urlList.size(); i++){
                //遍历map，如果URL的路径为空，就不做处理
                Map<String, Object> map = urlList.get(i);
                for(int m=1; m<objects.length; m++) {
                    urlStrings[m-1] = objects[m].toString();
                    // In the multi-key branch, non-String values are skipped. The single-key
                    // branch below accepts any non-null value through toString.
                    if(map.get(urlStrings[m-1]) == null || !(map.get(urlStrings[m-1]) instanceof String)){
                        continue;
                    }
                    urlMappingMap.put(map.get(urlStrings[m-1]).toString(), map.get(urlStrings[m-1]).toString());
                }
            }
        } else{
            //如果map中只有一个要同步的路径
            String urlname = (String) objects[1];
            for (int n=0; n<urlList.size(); n++) {
                //遍历map
                Map<String, Object> map2 = urlList.get(n);
                if(map2.get(urlname) == null){
                    continue;
                }
                urlMappingMap.put(map2.get(urlname).toString(), map2.get(urlname).toString());
            }
        }

        //根据图片路径，获取图片名字
        Set<String> keySet = urlMappingMap.keySet();
        for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
            String key = iterator.next();
            String URL = urlMappingMap.get(key);

            Bitmap bitmap= null;
            if(URL.contains("/")) {
                // Example: ".../p/thumbs/cat.jpg" gives imgSuffix "/cat.jpg", which splits to
                // input "/cat" and parame "jpg". The file name keeps the leading slash. A URL with
                // no dot after its last slash gets a null parame.
                String imgSuffix = URL.substring(URL.lastIndexOf("/"));
                String[] texts = imgSuffix.split("\\.");
                String input = texts[0];
                if(texts.length > 1){
                    parame = texts[1];
                } else {
                    parame = null;
                }
                //如果bitmap为空则跳过，不为空继续后续操作
                bitmap = ImageOperator.getBitmapFromUrl(URL.toString(), 50, 50);
                // A failed download leaves the URL out of both result collections.
                if(bitmap != null){
                    byte[] bytes = ImageOperator.getBitmapByte(bitmap, parame);
                    String fileDir;
                    int ThumbPos = URL.lastIndexOf("thumbs");
                    if(ThumbPos != -1){
                        //缩略图保存到thumbs文件夹
                        String pd = URL.substring(URL.lastIndexOf("thumbs"));
                        // This matches only when "thumbs" directly precedes the file name.
                        // ".../thumbs/cat.jpg" saves under thumbs, while ".../thumbs/x/cat.jpg"
                        // saves under MyActivity.
                        if(pd.equals("thumbs"+imgSuffix)){
                            fileDir = "thumbs";
                        } else {
                            fileDir = "MyActivity";
                        }
                    }else{
                        fileDir = "MyActivity";
                    }

                    fileOperation.saveFileContext(bytes, input,
                            fileDir);  //将图片数据写入文件中
                    // The Uri is looked up with the same name and directory used for the save just
                    // above.
                    Uri imageUri = fileOperation.fileUri(COUPON_NUM, input, fileDir);   //获取文件对应的uri地址
                    imgCacheMap.put(key, imageUri);
                    listKey.add(key);
                    // The bitmap is released once its bytes are written, before the next download.
                    if(bitmap != null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
            }
        }
        Object[] object = new Object[2];
        object[0] = imgCacheMap;
        object[1] = listKey;
        return object;
    }

    @Override
    protected void onPostExecute(Object[] objects) {
        super.onPostExecute(objects);
        //将数据插入数据库
        WordPressDB wordPressDB = new WordPressDB(context);
        Map<String, Uri> imgCacheMap = (Map<String, Uri>) objects[0];
        List<String> listKey = (List<String>) objects[1];
        // Rows are inserted only when at least one image succeeded. The clears below empty the
        // returned collections, so the result array cannot be reused afterwards.
        if(listKey.size() != 0)
            wordPressDB.insertUriMapping(context, imgCacheMap, listKey);
        listKey.clear();
        imgCacheMap.clear();
        System.gc();
    }
}
