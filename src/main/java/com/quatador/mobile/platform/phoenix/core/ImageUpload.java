package com.quatador.mobile.platform.phoenix.core;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is used to parse the image upload response
 */
class ImageUpload {

    private String imageUrl;
    private int size;

    private ImageUpload(String imageUrl, int size) {
        this.imageUrl = imageUrl;
        this.size = size;
    }

    /**
     * Extracts the size value from a string of format "256x256"
     *
     * @param sizeFormat Example - "256x256"
     * @return 256
     * @throws JSONException if the format is not valid
     */
    private static int parseSizeField(@NonNull String sizeFormat) throws JSONException {
        int index = sizeFormat.indexOf('x');
        if (index < 0) {
            throw new JSONException("Unexpected format for size field");
        }

        // Only the part before the first 'x' is read, so "256x128" gives 256. A non-numeric part
        // throws NumberFormatException, not JSONException.
        return Integer.parseInt(sizeFormat.substring(0, index));
    }

    static ImageUpload fromJson(String imageUploadData) throws JSONException {
        JSONObject json = new JSONObject(imageUploadData);
        JSONObject data = json.getJSONObject("imageupload");
        String url = data.getString("imageUrl");
        String sizeStr = data.getString("size");
        int size = parseSizeField(sizeStr);
        return new ImageUpload(url, size);
    }

    /**
     * Replaces the first "<size>." in the URL with "192.". For example, size 256 and
     * ".../a_256.jpg" give ".../a_192.jpg". The URL is unchanged when size is already 192, or when
     * the text is absent or found at index 0.
     */
    public String getResizedUrl() {

        // Replace the uploaded size in the url with the 192 avatar size
        String sizeInUrl = String.valueOf(size) + '.';
        int index = imageUrl.indexOf(sizeInUrl);
        if (192 != size && index > 0) {
            return imageUrl.substring(0, index) + String.valueOf(192) + '.'
                    + imageUrl.substring(index + sizeInUrl.length());
        }

        return imageUrl;
    }
}
