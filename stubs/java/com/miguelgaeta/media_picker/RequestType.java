// Stand-in for MediaPicker (com.miguelgaeta.media_picker.RequestType): where a picked image came from.
package com.miguelgaeta.media_picker;

public enum RequestType {
    CAMERA
}
