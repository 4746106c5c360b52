/*
 * Round-trips four Play services types through their SafeParcel creators. Each test writes an
 * object with the creator's static writeToParcel, rewinds the parcel and reads it back with
 * createFromParcel, and every field must survive. rewind() can also shrink the object size stored
 * in the parcel, so the second test reads past the declared end and must get ParcelReadException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.data.BitmapTeleporter;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.common.internal.ValidateAccountRequest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each SafeParcel creator reads back what its writeToParcel wrote; an overread throws. */
@RunWith(RobolectricTestRunner.class)
public class SafeParcelCreatorsTest {

    /** Rewinds the parcel for reading; a positive shrink makes the object's size that much smaller. */
    private static Parcel rewind(Parcel parcel, int shrink) {
        // The object's size is the int at byte offset 4. It is read, reduced by shrink and written
        // back in place, and the position returns to 0 so the creator reads from the start. A
        // shrink of 0 leaves the parcel unchanged.
        parcel.setDataPosition(4);
        int size = parcel.readInt();
        parcel.setDataPosition(4);
        parcel.writeInt(size - shrink);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void creatorsReadBackWhatTheyWrote() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("next", "page2");
        Parcel parcel = Parcel.obtain();
        // Windows are null, so the round trip must also keep a null field, while the status 7 and
        // the metadata bundle must come back as written.
        DataHolderCreator.writeToParcel(new DataHolder(1, new String[] {"name", "score"}, null, 7, meta), parcel, 0);
        DataHolder holder = new DataHolderCreator().createFromParcel(rewind(parcel, 0));
        assertEquals(1, holder.getVersionCode());
        assertArrayEquals(new String[] {"name", "score"}, holder.getColumns());
        assertNull(holder.getWindows());
        assertEquals(7, holder.getStatusCode());
        assertEquals("page2", holder.getMetadata().getString("next"));

        // A real file lets ParcelFileDescriptor.open succeed, so there is a descriptor to write
        // and read back.
        File file = File.createTempFile("teleporter", ".png");
        parcel = Parcel.obtain();
        BitmapTeleporterCreator.writeToParcel(new BitmapTeleporter(1,
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 2), parcel, 0);
        BitmapTeleporter teleporter = new BitmapTeleporterCreator().createFromParcel(rewind(parcel, 0));
        assertEquals(1, teleporter.versionCode);
        assertNotNull(teleporter.descriptor);
        assertEquals(2, teleporter.type);

        parcel = Parcel.obtain();
        WebImageCreator.writeToParcel(new WebImage(1, Uri.parse("http://127.0.0.1/a.png"), 640, 480), parcel, 0);
        WebImage image = new WebImageCreator().createFromParcel(rewind(parcel, 0));
        assertEquals(1, image.getVersionCode());
        assertEquals(Uri.parse("http://127.0.0.1/a.png"), image.getUrl());
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());

        Binder binder = new Binder();
        Bundle extras = new Bundle();
        extras.putInt("mode", 3);
        parcel = Parcel.obtain();
        ValidateAccountRequestCreator.writeToParcel(new ValidateAccountRequest(1, 8, binder,
                new Scope[] {new Scope("profile"), new Scope("email")}, extras, "gov.example"), parcel, 0);
        ValidateAccountRequest request = new ValidateAccountRequestCreator().createFromParcel(rewind(parcel, 0));
        assertEquals(1, request.versionCode);
        assertEquals(8, request.getClientVersion());
        // The binder must come back as the same object, not merely an equal one.
        assertSame(binder, request.binder);
        // The scopes are compared element by element with equals, in the order they were written.
        assertArrayEquals(new Scope[] {new Scope("profile"), new Scope("email")}, request.getScopes());
        assertEquals(3, request.getExtras().getInt("mode"));
        assertEquals("gov.example", request.getCallingPackage());
    }

    @Test
    public void anObjectSizeThatEndsInsideAFieldIsAnOverread() {
        Parcel parcel = Parcel.obtain();
        // Shrinking the size by 2 makes the declared end fall inside the last field, so reading
        // that field passes the allowed size.
        WebImageCreator.writeToParcel(new WebImage(1, null, 640, 480), parcel, 0);
        try {
            new WebImageCreator().createFromParcel(rewind(parcel, 2));
            // Reached only if no exception was thrown, which fails the test.
            fail();
        } catch (ParcelReadException e) {
            assertEquals(true, e.getMessage().startsWith("Overread allowed size"));
        }
    }
}
