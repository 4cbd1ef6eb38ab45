package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.health.connect.datatypes.DataOrigin;
import android.health.connect.datatypes.Device;
import android.health.connect.datatypes.Metadata;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.Xml;
import android.view.View;

import androidx.collection.KeyedArray;
import androidx.collection.internal.ContainerHelpers;
import androidx.concurrent.futures.AccessEntry;
import androidx.concurrent.futures.BaseFuture;
import androidx.concurrent.futures.SyncState;
import androidx.credentials.exceptions.ApiCallException;
import androidx.credentials.exceptions.ApiRequest;
import androidx.credentials.exceptions.CredentialTypeException;
import androidx.credentials.exceptions.UnsupportedTypeException;
import androidx.health.connect.client.impl.platform.records.HealthBuilders;
import androidx.health.connect.client.impl.platform.records.MetadataSetters;
import androidx.health.connect.client.impl.platform.records.TypeMaps;
import androidx.health.connect.client.records.ExerciseRoute;
import androidx.health.connect.client.records.ExerciseSessionRecord;
import androidx.health.connect.client.units.Length;
import androidx.health.platform.client.proto.AppInfoMessage;
import androidx.health.platform.client.proto.AppPackage;
import androidx.health.platform.client.proto.BytesValue;
import androidx.health.platform.client.proto.MessageBuilder;
import androidx.health.platform.client.proto.TypeToken;
import androidx.recyclerview.widget.Intents;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.work.Data;
import androidx.work.DataTags;
import androidx.work.Logger;

import com.capacitorjs.plugins.filesystem.DirectoryNode;
import com.capacitorjs.plugins.filesystem.FileEntry;
import com.capacitorjs.plugins.filesystem.TypedArrayWrapper;
import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;

import com.google.android.gms.auth.api.identity.AuthOptions;
import com.google.android.gms.auth.api.identity.AuthRequest;
import com.google.android.gms.auth.api.identity.RecordConsumerAdapter;
import com.google.android.gms.common.ApiMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;

import kotlin.Lazy;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.UnsafeLazyImpl;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.builders.ListBuilder;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.TypeIntrinsics;
import kotlin.reflect.KClass;
import kotlin.sequences.FilteringSequence;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.sequences.TransformingSequence;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.ContextFolder;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.DispatchException;
import kotlinx.coroutines.DispatchedCoroutine;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.ThreadLocalEventLoop;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.flow.internal.ScopedContinuation;
import kotlinx.coroutines.internal.DispatchedContinuation;
import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.internal.ThreadContextKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class CommonHelpers {
    public static final Symbol undefinedState = new Symbol("UNDEFINED");
    public static final Symbol reusableClaimedState = new Symbol("REUSABLE_CLAIMED");
    public static final TypedArrayWrapper emptyResult = new TypedArrayWrapper(null, null, null, 12);
    public static final byte[] version001Bytes = {'0', '0', '1', 0};
    public static final byte[] version001AltBytes = {'0', '0', '1', 0};
    public static final byte[] version002Bytes = {'0', '0', '2', 0};
    public static final byte[] versionBytes9 = {'0', '0', '9', 0};
    public static final byte[] versionBytes10 = {'0', '1', '0', 0};
    public static final byte[] versionBytes5 = {'0', '0', '5', 0};
    public static final byte[] versionBytes15 = {'0', '1', '5', 0};
    public static final Object lock = new Object();
    public static final ApiMethod signOutApi = new ApiMethod("auth_api_credentials_sign_out", 2);
    public static final ApiMethod signInIntentApi = new ApiMethod("auth_api_credentials_get_sign_in_intent", 6);
    public static final ApiMethod[] authApis = {
            new ApiMethod("auth_api_credentials_begin_sign_in", 9),
            signOutApi,
            new ApiMethod("auth_api_credentials_authorize", 1),
            new ApiMethod("auth_api_credentials_revoke_access", 1),
            new ApiMethod("auth_api_credentials_save_password", 4),
            signInIntentApi,
            new ApiMethod("auth_api_credentials_save_account_linking_token", 3),
            new ApiMethod("auth_api_credentials_get_phone_number_hint_intent", 3)
    };
    public static Boolean cachedFlag;
    public static TypedArrayWrapper lastResult;
    public static Context appContext;

    public CommonHelpers(Intents intents) {
        new Rect();
    }

    public CommonHelpers() {
    }

    public static Lazy newDispatchedCollector(Function0 deferred) {
        Lazy statusFlowImpl = new UnsafeLazyImpl(deferred);

        return statusFlowImpl;
    }

    public static List singletonListOf(Object element) {
        List listSingletonListOf = Collections.singletonList(element);
        return listSingletonListOf;
    }

    public static String hashKey(Account account) throws IOException, NoSuchAlgorithmException {
        String keyString = account.token + "\u0000" + account.apiBase + "\u0000" + account.deviceId;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = keyString.getBytes(Charsets.UTF_8);
        byte[] digestBytes = digest.digest(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte value : digestBytes) {
            hex.append(String.format("%02x", Arrays.copyOf(new Object[]{Integer.valueOf(value & 255)}, 1)));
        }
        return hex.toString();
    }

    public static void saveAppLocales(Context context, String supportedLocales) {
        synchronized (lock) {
            if (supportedLocales.equals("")) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
                return;
            }
            FileOutputStream fos;
            try {
                fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", 0);
            } catch (FileNotFoundException e) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ");
                return;
            }
            XmlSerializer xmlSettingSerializer = Xml.newSerializer();
            try {
                xmlSettingSerializer.setOutput(fos, null);
                xmlSettingSerializer.startDocument("UTF-8", true);
                xmlSettingSerializer.startTag(null, "locales");
                xmlSettingSerializer.attribute(null, "application_locales", supportedLocales);
                xmlSettingSerializer.endTag(null, "locales");
                xmlSettingSerializer.endDocument();
            } catch (Exception e) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales in storage ", e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    // Drops entries older than seven days, then trims the rest until the extra entries fit under 100.
    public static boolean pruneOldEntries(JSONObject json, long timestamp, int maxEntries) {
        Iterator<String> it = json.keys();
        Sequence sequenceAsSequence = SequencesKt.asSequence(it);
        FragmentConnector entryMapper = new FragmentConnector(9, json);
        TransformingSequence entries = new TransformingSequence(sequenceAsSequence, entryMapper);
        Field entryFilter = new Field(11);
        boolean removed = false;
        FilteringSequence validEntries = new FilteringSequence(entries, false, entryFilter);
        ValueComparator comparator = new ValueComparator(5);
        List listMutableListOf = SequencesKt.toMutableList(validEntries);
        CollectionsKt.sortWith(listMutableListOf, comparator);
        Iterator iterator = ((ArrayList) listMutableListOf).iterator();
        List sortedEntries;
        if (!iterator.hasNext()) {
            sortedEntries = EmptyList.INSTANCE;
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                sortedEntries = singletonListOf(first);
            } else {
                ArrayList copy = new ArrayList<>();
                copy.add(first);
                while (iterator.hasNext()) {
                    copy.add(iterator.next());
                }
                sortedEntries = copy;
            }
        }
        for (Pair entry : (List<Pair>) sortedEntries) {
            String key = (String) entry.getFirst();
            long timestamp2 = ((Number) entry.getSecond()).longValue();
            if (timestamp2 < timestamp - 604800000 || json.length() + maxEntries > 100) {
                json.remove(key);
                removed = true;
            }
        }
        return removed;
    }

    public static byte[] readFully(InputStream input, int length) throws IOException {
        byte[] bytes = new byte[length];
        int totalBytesRead = 0;
        while (totalBytesRead < length) {
            int bytesRead = input.read(bytes, totalBytesRead, length - totalBytesRead);
            if (bytesRead < 0) {
                Intrinsics.throwIllegalState("Not enough bytes to read: " + length);
                return null;
            }
            totalBytesRead += bytesRead;
        }
        return bytes;
    }

    public static byte[] inflateStream(FileInputStream input, int compressedSize, int uncompressedSize) throws IOException {
        Inflater inflater = new Inflater();
        byte[] byteArray;
        try {
            byteArray = new byte[uncompressedSize];
            byte[] buffer = new byte[2048];
            int totalBytesRead = 0;
            int uncompressedBytesRead = 0;
            while (!inflater.finished() && !inflater.needsDictionary() && totalBytesRead < compressedSize) {
                int bytesRead = input.read(buffer);
                if (bytesRead < 0) {
                    throw new IllegalStateException("Invalid zip data. Stream ended after " + totalBytesRead + " bytes. Expected " + compressedSize + " bytes");
                }
                inflater.setInput(buffer, 0, bytesRead);
                try {
                    uncompressedBytesRead += inflater.inflate(byteArray, uncompressedBytesRead, uncompressedSize - uncompressedBytesRead);
                    totalBytesRead += bytesRead;
                } catch (DataFormatException e) {
                    String message = e.getMessage();
                    throw new IllegalStateException(message);
                }
            }
            if (totalBytesRead != compressedSize) {
                throw new IllegalStateException("Didn't read enough bytes during decompression. expected=" + compressedSize + " actual=" + totalBytesRead);
            }
            if (!inflater.finished()) {
                throw new IllegalStateException("Inflater did not finish");
            }
        } finally {
            inflater.end();
        }
        return byteArray;
    }

    public static String loadAppLocales(Context context) {
        synchronized (lock) {
            String supportedLocales = "";
            FileInputStream fis;
            try {
                fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } catch (FileNotFoundException e) {
                return "";
            }
            try {
                XmlPullParser xmlSettingParser = Xml.newPullParser();
                xmlSettingParser.setInput(fis, "UTF-8");
                int depth = xmlSettingParser.getDepth();
                while (true) {
                    int type = xmlSettingParser.next();
                    if (type != 1) {
                        if (type == 3 && xmlSettingParser.getDepth() <= depth) {
                            break;
                        }
                        if (type != 3 && type != 4) {
                            String name = xmlSettingParser.getName();
                            if (name.equals("locales")) {
                                supportedLocales = xmlSettingParser.getAttributeValue(null, "application_locales");
                                break;
                            }
                        }
                    } else {
                        break;
                    }
                }
            } catch (XmlPullParserException | IOException e) {
                Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                    }
                }
            }
            if (supportedLocales.isEmpty()) {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file");
            }
            return supportedLocales;
        }
    }

    public static long readLongLE(InputStream widthBytes, int width) throws IOException {
        byte[] bytes = readFully(widthBytes, width);
        long result = 0;
        for (int i = 0; i < width; i++) {
            result += (long) (bytes[i] & 255) << (i * 8);
        }
        return result;
    }

    public static final void dispatchResume(Continuation continuation, Object obj) {
        if (continuation instanceof DispatchedContinuation) {
            DispatchedContinuation api = (DispatchedContinuation) continuation;
            CoroutineDispatcher dispatcher = api.dispatcher;
            Continuation delegateContinuation = api.continuation;
            Throwable exception = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
            Object state;
            if (exception == null) {
                state = obj;
            } else {
                state = new CompletedExceptionally(exception, false);
            }
            if (isDispatchNeeded(dispatcher, delegateContinuation.getContext())) {
                api._state = state;
                api.resumeMode = 1;
                dispatchRunnable(dispatcher, delegateContinuation.getContext(), api);
                return;
            }
            EventLoop eventLoop = ThreadLocalEventLoop.INSTANCE.getEventLoop$kotlinx_coroutines_core();
            if (eventLoop.isUnconfinedLoopActive()) {
                api._state = state;
                api.resumeMode = 1;
                eventLoop.dispatchUnconfined(api);
            } else {
                eventLoop.incrementUseCount(true);
                try {
                    Job job = (Job) delegateContinuation.getContext().get(Job.Key);
                    if (job != null && !job.isActive()) {
                        api.resumeWith(ResultKt.createFailure(job.getCancellationException()));
                    } else {
                        Object countOrElement = api.countOrElement;
                        CoroutineContext context = delegateContinuation.getContext();
                        Object updatedState = ThreadContextKt.updateThreadContext(context, countOrElement);
                        UndispatchedCoroutine undispatchedFrame;
                        if (updatedState != ThreadContextKt.NO_THREAD_ELEMENTS) {
                            undispatchedFrame = findUndispatchedCaller(delegateContinuation, context, updatedState);
                        } else {
                            undispatchedFrame = null;
                        }
                        try {
                            delegateContinuation.resumeWith(obj);
                        } finally {
                            if (undispatchedFrame == null || undispatchedFrame.clearThreadContext()) {
                                ThreadContextKt.restoreThreadContext(context, updatedState);
                            }
                        }
                    }
                    while (eventLoop.processUnconfinedEvent()) {
                    }
                } catch (Throwable failure) {
                    try {
                        api.handleFatalException$kotlinx_coroutines_core(failure);
                    } catch (Throwable handlerFailure) {
                        eventLoop.decrementUseCount(true);
                        throw handlerFailure;
                    }
                }
                eventLoop.decrementUseCount(true);
            }
            return;
        }
        continuation.resumeWith(obj);
    }

    public static final void dispatchRunnable(CoroutineDispatcher dispatcher, CoroutineContext coroutineContext, Runnable runnable) {
        try {
            try {
                dispatcher.dispatch(coroutineContext, runnable);
            } catch (Throwable failure) {
                throw new DispatchException(failure, dispatcher, coroutineContext);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final boolean isDispatchNeeded(CoroutineDispatcher dispatcher, CoroutineContext context) {
        try {
            try {
                return dispatcher.isDispatchNeeded(context);
            } catch (Throwable failure) {
                throw new DispatchException(failure, dispatcher, context);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static byte[] toByteArray(Data data) {
        Map<String, Object> values = data.mValues;
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            byte[] byteArray;
            try {
                dataOutputStream.writeShort(-21521);
                dataOutputStream.writeShort(1);
                dataOutputStream.writeInt(values.size());
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    Object value = entry.getValue();
                    writeValue(dataOutputStream, entry.getKey(), value);
                }
                dataOutputStream.flush();
                if (dataOutputStream.size() > 10240) {
                    throw new IllegalStateException("Data cannot occupy more than 10240 bytes when serialized");
                }
                byteArray = outputStream.toByteArray();
            } catch (Throwable failure) {
                CloseableKt.closeFinally(dataOutputStream, failure);
                throw failure;
            }
            dataOutputStream.close();
            return byteArray;
        } catch (IOException exception) {
            Logger.get().error(DataTags.TAG, "Error in Data#toByteArray: ", exception);
            return new byte[0];
        }
    }

    public static final void writeValue(DataOutputStream dataOutput, String key, Object value) throws IOException {
        if (value == null) {
            dataOutput.writeByte(0);
        } else if (value instanceof Boolean) {
            dataOutput.writeByte(1);
            dataOutput.writeBoolean(((Boolean) value).booleanValue());
        } else if (value instanceof Byte) {
            dataOutput.writeByte(2);
            dataOutput.writeByte(((Number) value).byteValue());
        } else if (value instanceof Integer) {
            dataOutput.writeByte(3);
            dataOutput.writeInt(((Number) value).intValue());
        } else if (value instanceof Long) {
            dataOutput.writeByte(4);
            dataOutput.writeLong(((Number) value).longValue());
        } else if (value instanceof Float) {
            dataOutput.writeByte(5);
            dataOutput.writeFloat(((Number) value).floatValue());
        } else if (value instanceof Double) {
            dataOutput.writeByte(6);
            dataOutput.writeDouble(((Number) value).doubleValue());
        } else if (value instanceof String) {
            dataOutput.writeByte(7);
            dataOutput.writeUTF((String) value);
        } else if (value instanceof Object[]) {
            Object[] array = (Object[]) value;
            KClass arrayClass = Reflection.getOrCreateKotlinClass(array.getClass());
            int type;
            if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Boolean[].class))) {
                type = 8;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Byte[].class))) {
                type = 9;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Integer[].class))) {
                type = 10;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Long[].class))) {
                type = 11;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Float[].class))) {
                type = 12;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(Double[].class))) {
                type = 13;
            } else if (arrayClass.equals(Reflection.getOrCreateKotlinClass(String[].class))) {
                type = 14;
            } else {
                throw new IllegalArgumentException("Unsupported value type " + Reflection.getOrCreateKotlinClass(array.getClass()).getQualifiedName());
            }
            dataOutput.writeByte(type);
            dataOutput.writeInt(array.length);
            for (Object element : array) {
                String str = null;
                Double d = null;
                Float f = null;
                Long l = null;
                Integer num = null;
                Byte b = null;
                Boolean bool = null;
                if (type == 8) {
                    if (element instanceof Boolean) {
                        bool = (Boolean) element;
                    }
                    dataOutput.writeBoolean(bool != null ? bool.booleanValue() : false);
                } else if (type == 9) {
                    if (element instanceof Byte) {
                        b = (Byte) element;
                    }
                    dataOutput.writeByte(b != null ? b.byteValue() : (byte) 0);
                } else if (type == 10) {
                    if (element instanceof Integer) {
                        num = (Integer) element;
                    }
                    dataOutput.writeInt(num != null ? num.intValue() : 0);
                } else if (type == 11) {
                    if (element instanceof Long) {
                        l = (Long) element;
                    }
                    dataOutput.writeLong(l != null ? l.longValue() : 0L);
                } else if (type == 12) {
                    if (element instanceof Float) {
                        f = (Float) element;
                    }
                    dataOutput.writeFloat(f != null ? f.floatValue() : 0.0f);
                } else if (type == 13) {
                    if (element instanceof Double) {
                        d = (Double) element;
                    }
                    dataOutput.writeDouble(d != null ? d.doubleValue() : 0.0d);
                } else if (type == 14) {
                    if (element instanceof String) {
                        str = (String) element;
                    }
                    if (str == null) {
                        str = "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d";
                    }
                    dataOutput.writeUTF(str);
                }
            }
        } else {
            throw new IllegalArgumentException("Unsupported value type " + Reflection.getOrCreateKotlinClass(value.getClass()).getSimpleName());
        }
        dataOutput.writeUTF(key);
    }

    public static final DataOrigin toDataOrigin(androidx.health.connect.client.records.metadata.DataOrigin origin) {
        DataOrigin.Builder builder = HealthBuilders.newDataOriginBuilder();
        HealthBuilders.setPackageName(builder, origin.packageName);
        DataOrigin dataOriginBuild = builder.build();
        return dataOriginBuild;
    }

    public static final Metadata toMetadata(androidx.health.connect.client.records.metadata.Metadata record) {
        Metadata.Builder metadataBuilder = HealthBuilders.newMetadataBuilder();
        androidx.health.connect.client.records.metadata.Device device = record.device;
        if (device != null) {
            Device.Builder deviceBuilder = HealthBuilders.newDeviceBuilder();
            HealthBuilders.setType(deviceBuilder, device.type);
            String manufacturer = device.manufacturer;
            if (manufacturer != null) {
                HealthBuilders.setManufacturer(deviceBuilder, manufacturer);
            }
            String model = device.model;
            if (model != null) {
                HealthBuilders.setModel(deviceBuilder, model);
            }
            Device builtDevice = deviceBuilder.build();
            HealthBuilders.setDevice(metadataBuilder, builtDevice);
        }
        HealthBuilders.setLastModifiedTime(metadataBuilder, record.lastModifiedTime);
        MetadataSetters.setId(metadataBuilder, record.id);
        MetadataSetters.setDataOrigin(metadataBuilder, toDataOrigin(record.dataOrigin));
        MetadataSetters.setClientRecordId(metadataBuilder, record.clientRecordId);
        MetadataSetters.setClientRecordVersion(metadataBuilder, record.clientRecordVersion);
        Integer num = (Integer) TypeMaps.RECORDING_METHOD_TO_HEALTH.get(record.recordingMethod);
        HealthBuilders.setRecordingMethod(metadataBuilder, num != null ? num.intValue() : 0);
        Metadata metadataBuild = metadataBuilder.build();
        return metadataBuild;
    }

    public static final AppInfoMessage buildAppInfo(TypeToken type, String appLabel) {
        MessageBuilder newBuilder = AppInfoMessage.newBuilder();
        MessageBuilder packageBuilder = AppPackage.newBuilder();
        BytesValue bytesValueBytes = BytesValue.toBytes(type);
        packageBuilder.copyOnWrite();
        AppPackage.setSignature((AppPackage) packageBuilder.instance, bytesValueBytes);
        packageBuilder.copyOnWrite();
        AppPackage.setName((AppPackage) packageBuilder.instance, appLabel);
        AppPackage build = (AppPackage) packageBuilder.build();
        newBuilder.copyOnWrite();
        AppInfoMessage.addPackage((AppInfoMessage) newBuilder.instance, build);
        AppInfoMessage appInfoMessageBuild = (AppInfoMessage) newBuilder.build();
        return appInfoMessageBuild;
    }

    public static final JSObject fileToJson(FileEntry entry) {
        JSObject json = new JSObject();
        json.putString("name", entry.name);
        json.putString("type", entry.node instanceof DirectoryNode ? "directory" : "file");
        json.putLong("size", entry.size);
        json.putLong("mtime", entry.mtime);
        json.putObject("ctime", entry.ctime);
        json.putObject("uri", entry.uri);
        return json;
    }

    public static final androidx.health.connect.client.records.metadata.Metadata fromMetadata(Metadata metadata) {
        String id = metadata.getId();
        DataOrigin dataOrigin = metadata.getDataOrigin();
        androidx.health.connect.client.records.metadata.DataOrigin origin = new androidx.health.connect.client.records.metadata.DataOrigin(Objects.requireNonNull(dataOrigin.getPackageName()));
        Instant lastModifiedTime = metadata.getLastModifiedTime();
        String clientRecordId = metadata.getClientRecordId();
        long clientRecordVersion = metadata.getClientRecordVersion();
        Integer num = (Integer) TypeMaps.RECORDING_METHOD_FROM_HEALTH.get(metadata.getRecordingMethod());
        int recordingMethod = num != null ? num.intValue() : 0;
        Device recordingDevice = metadata.getDevice();
        androidx.health.connect.client.records.metadata.Device device;
        if (recordingDevice.equals(HealthBuilders.newDeviceBuilder().build())) {
            device = null;
        } else {
            String manufacturer = recordingDevice.getManufacturer();
            String model = recordingDevice.getModel();
            Integer deviceType = (Integer) TypeMaps.DEVICE_TYPE_FROM_HEALTH.get(recordingDevice.getType());
            device = new androidx.health.connect.client.records.metadata.Device(deviceType != null ? deviceType.intValue() : 0, manufacturer, model);
        }
        return new androidx.health.connect.client.records.metadata.Metadata(id, origin, lastModifiedTime, clientRecordId, clientRecordVersion, recordingMethod, device);
    }

    public static final UndispatchedCoroutine findUndispatchedCaller(Continuation continuation, CoroutineContext context, Object oldValue) {
        UndispatchedCoroutine undispatchedFrame = null;
        if (continuation instanceof CoroutineStackFrame && context.get(EmptyContext.INSTANCE) != null) {
            CoroutineStackFrame frame = (CoroutineStackFrame) continuation;
            while (!(frame instanceof DispatchedCoroutine)) {
                frame = frame.getCallerFrame();
                if (frame == null) {
                    break;
                }
                if (frame instanceof UndispatchedCoroutine) {
                    undispatchedFrame = (UndispatchedCoroutine) frame;
                    break;
                }
            }
            if (undispatchedFrame != null) {
                undispatchedFrame.saveThreadContext(context, oldValue);
            }
            return undispatchedFrame;
        }
        return undispatchedFrame;
    }

    public static final Object runWithContext(CoroutineContext coroutineContext, Object oldValue, Object value, Function2 block, Continuation continuation) {
        Object updated = ThreadContextKt.updateThreadContext(coroutineContext, value);
        Object callResult;
        try {
            ScopedContinuation uCont = new ScopedContinuation(continuation, coroutineContext);
            if (block == null) {
                callResult = IntrinsicsKt.wrapWithContinuationImpl(block, oldValue, uCont);
            } else {
                TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2);
                callResult = block.invoke(oldValue, uCont);
            }
        } finally {
            ThreadContextKt.restoreThreadContext(coroutineContext, updated);
        }
        return callResult;
    }

    public static void writeLongLE(ByteArrayOutputStream outputStream, long value, int width) throws IOException {
        byte[] bytes = new byte[width];
        for (int i = 0; i < width; i++) {
            bytes[i] = (byte) (((value) >> (i * 8)) & 255);
        }
        outputStream.write(bytes);
    }

    public static void writeShortLE(ByteArrayOutputStream output, int i) throws IOException {
        writeLongLE(output, i, 2);
    }

    public static final Exception wrapException(ApiRequest request, String reason, Exception exception) {
        try {
            if (exception instanceof CredentialTypeException) {
                String type = "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/".concat(request.typeName);
                CredentialTypeException wrapped = new CredentialTypeException(reason, type);
                if (type.length() <= 0) {
                    Intrinsics.throwIllegalState("type must not be empty");
                    throw null;
                }
                return wrapped;
            }
            if (!(exception instanceof ApiCallException)) {
                throw new UnsupportedTypeException();
            }
            return new ApiCallException(request, reason);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static JSObject buildRouteJson(ExerciseSessionRecord session, ExerciseRoute data) {
        List routePoints = data.route;
        if (routePoints.isEmpty()) {
            return buildSessionJson(session, "not_available");
        }
        if (routePoints.size() > 20000) {
            Intrinsics.throwIllegalState("This route is too large to import without reducing its detail.");
            return null;
        }
        JSONArray points = new JSArray();
        Instant previousPointTime = null;
        for (Object item : routePoints) {
            ExerciseRoute.Location routePoint = (ExerciseRoute.Location) item;
            Instant pointTime = routePoint.time;
            double longitude = routePoint.longitude;
            double latitude = routePoint.latitude;
            if (!(!pointTime.isBefore(session.getStartTime())) || !(!pointTime.isAfter(session.getEndTime())) || !(previousPointTime == null || pointTime.isAfter(previousPointTime))) {
                Intrinsics.throwIllegalState("Route points must follow the exercise timeline.");
                return null;
            }
            if (!(Math.abs(latitude) <= Double.MAX_VALUE) || !(-90.0d <= latitude) || !(latitude <= 90.0d) || !(Math.abs(longitude) <= Double.MAX_VALUE) || !(-180.0d <= longitude) || !(longitude <= 180.0d)) {
                Intrinsics.throwIllegalState("The route has an invalid location.");
                return null;
            }
            JSObject point = new JSObject();
            point.putString("time", pointTime.toString());
            point.putDouble("latitude", latitude);
            point.putDouble("longitude", longitude);
            Length length = routePoint.altitude;
            if (length != null) {
                double meters = length.getInMeters();
                if (!(Math.abs(meters) <= Double.MAX_VALUE)) {
                    Intrinsics.throwIllegalState("The route has an invalid altitude.");
                    return null;
                }
                point.putDouble("altitudeMeters", meters);
            }
            Length length2 = routePoint.horizontalAccuracy;
            if (length2 != null) {
                double meters2 = length2.getInMeters();
                if (!(Math.abs(meters2) <= Double.MAX_VALUE) || !(meters2 >= 0.0d)) {
                    Intrinsics.throwIllegalState("The route has invalid accuracy.");
                    return null;
                }
                point.putDouble("horizontalAccuracyMeters", meters2);
            }
            Length length3 = routePoint.verticalAccuracy;
            if (length3 != null) {
                double meters3 = length3.getInMeters();
                if (!(Math.abs(meters3) <= Double.MAX_VALUE) || !(meters3 >= 0.0d)) {
                    Intrinsics.throwIllegalState("The route has invalid accuracy.");
                    return null;
                }
                point.putDouble("verticalAccuracyMeters", meters3);
            }
            points.put(point);
            previousPointTime = pointTime;
        }
        JSObject json = buildSessionJson(session, "available");
        json.putObject("points", points);
        return json;
    }

    public static List acquireOrEmpty(ListBuilder buffer) {
        return buffer.build();
    }

    public static HealthSyncDiagnostic buildErrorReport(Exception error, Instant at, String operation, Workflow workflow) {
        ProviderException producer = error instanceof ProviderException ? (ProviderException) error : null;
        ErrorInfo info = producer != null ? producer.errorInfo : null;
        StringBuilder text = new StringBuilder();
        text.append("App: 0.1.1 (3); Android API: " + Build.VERSION.SDK_INT).append('\n');
        String str = "preparation";
        if (workflow != null) {
            str = workflow.label;
        }
        text.append("Workflow: " + str).append('\n');
        text.append("Problem: " + FileHelper.toErrorType(error).name()).append('\n');
        if (info != null) {
            Number httpStatus = info.httpStatus;
            if (httpStatus != null) {
                text.append("HTTP status: " + httpStatus.intValue()).append('\n');
            }
        }
        if (info != null) {
            String server = info.server;
            if (server != null) {
                text.append("Server: " + server).append('\n');
            }
        }
        Throwable cause = error;
        for (int i = 0; i < 4; i++) {
            if (cause != null) {
                text.append("Exception: " + cause.getClass().getName()).append('\n');
                Object value;
                try {
                    Object code = cause.getClass().getMethod("getErrorCode").invoke(cause);
                    value = code instanceof Integer ? (Integer) code : null;
                } catch (Throwable failure) {
                    value = new Result.Failure(failure);
                }
                if (value instanceof Result.Failure) {
                    value = null;
                }
                Number stackCode = (Integer) value;
                if (stackCode != null) {
                    text.append("Android error code: " + stackCode.intValue()).append('\n');
                }
                StackTraceElement[] stackTrace = cause.getStackTrace();
                Iterable frames = 10 >= stackTrace.length ? ArraysKt.asIterable(stackTrace) : Arrays.asList(ArraysKt.copyOfRange(stackTrace, 0, 10));
                for (Object obj : frames) {
                    StackTraceElement element = (StackTraceElement) obj;
                    text.append("  at " + element).append('\n');
                }
                cause = cause.getCause();
            }
        }
        String errorDetails = StringsKt.take(text.toString(), 10000);
        String string = UUID.randomUUID().toString();
        if (info != null && info.operation != null) {
            operation = info.operation;
        }
        return new HealthSyncDiagnostic(string, at, operation, errorDetails);
    }

    public static void requireNotNull(String name, Object value) {
        if (value != null) {
            return;
        }
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static JSONObject buildSocialRequest(JSONObject activity, String action, String comment, String idempotencyKey) throws JSONException {
        if (!Intrinsics.areEqual(activity.optString("kind"), "social_activity")) {
            return null;
        }
        JSONObject affordances = activity.optJSONObject("socialActions");
        if (affordances == null || !ArraysKt.toSet(new String[]{"kudos", "comment"}).contains(action) || !affordances.optBoolean(action)) {
            return null;
        }
        JSONObject destination = activity.optJSONObject("destination");
        if (destination == null || !Intrinsics.areEqual(destination.optString("kind"), "social-session")) {
            return null;
        }
        String value = destination.optString("id");
        List parts = StringsKt.split(value, new String[]{":"}, false, 0);
        if (parts.size() != 2) {
            return null;
        }
        for (String part : (List<String>) parts) {
            if (StringsKt.isBlank(part) || part.length() > 120) {
                return null;
            }
        }
        JSONObject subject = new JSONObject().put("profileRef", parts.get(0));
        if (action.equals("kudos")) {
            return new JSONObject().put("op", "react").put("source", subject).put("occurrenceRef", parts.get(1)).put("nice", true).put("idempotencyKey", idempotencyKey);
        }
        if (comment == null) {
            return null;
        }
        String body = StringsKt.trim(comment).toString();
        if (body == null || body.length() == 0 || body.codePointCount(0, body.length()) > 500) {
            return null;
        }
        return new JSONObject().put("op", "comment").put("target", new JSONObject().put("source", subject).put("occurrenceRef", parts.get(1))).put("body", body).put("idempotencyKey", idempotencyKey);
    }

    public static byte[] compress(byte[] bytes) throws IOException {
        Deflater deflater = new Deflater(1);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (DeflaterOutputStream dos = new DeflaterOutputStream(buffer, deflater)) {
            dos.write(bytes);
        } finally {
            deflater.end();
        }
        return buffer.toByteArray();
    }

    public static ListBuilder newDefaultBuffer() {
        return new ListBuilder(10);
    }

    public static CommonHelpers createForOrientation(Intents unboxed, int orientation) {
        switch (orientation) {
            case 0:
            case 1:
                return new OrientationHelper(unboxed);
            default:
                Intrinsics.throwIllegalState("invalid orientation");
                return null;
        }
    }

    public static final JSObject uriToJson(Uri uri) {
        JSObject json = new JSObject();
        json.putString("uri", uri.toString());
        return json;
    }

    public static AuthRequest newRequest(String source, AuthOptions options, String token, Function1 consumer) {
        return new AuthRequest(new RecordConsumerAdapter(consumer), source, options, token);
    }

    public static final CoroutineContext mergeContexts(CoroutineContext context, CoroutineContext coroutineContext, boolean hasInjections) {
        Boolean initial = Boolean.FALSE;
        boolean leftConfigured = (Boolean) context.fold(initial, new ContextFolder(2));
        boolean rightConfigured = (Boolean) coroutineContext.fold(initial, new ContextFolder(2));
        if (!leftConfigured && !rightConfigured) {
            return context.plus(coroutineContext);
        }
        ContextFolder folder = new ContextFolder(3);
        EmptyCoroutineContext empty = EmptyCoroutineContext.INSTANCE;
        return ((CoroutineContext) context.fold(empty, folder)).plus(rightConfigured ? (CoroutineContext) coroutineContext.fold(empty, new ContextFolder(4)) : coroutineContext);
    }

    public static Data fromByteArray(byte[] bytes) {
        if (bytes.length > 10240) {
            Intrinsics.throwIllegalState("Data cannot occupy more than 10240 bytes when serialized");
            return null;
        }
        if (bytes.length == 0) {
            return Data.EMPTY;
        }
        Map map = new LinkedHashMap();
        try {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(bytes);
            byte[] header = new byte[2];
            inputStream.read(header);
            // Java serialization streams start with 0xACED.
            boolean useLegacySerialization = header[0] == -84 && header[1] == -19;
            inputStream.reset();
            if (useLegacySerialization) {
                ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
                try {
                    int count = objectInputStream.readInt();
                    for (int i = 0; i < count; i++) {
                        map.put(objectInputStream.readUTF(), objectInputStream.readObject());
                    }
                } catch (Throwable failure) {
                    CloseableKt.closeFinally(objectInputStream, failure);
                    throw failure;
                }
                objectInputStream.close();
            } else {
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                try {
                    short magic = dataInputStream.readShort();
                    if (magic != -21521) {
                        throw new IllegalStateException(Intrinsics.stringPlus("Magic number doesn't match: ", magic).toString());
                    }
                    short version = dataInputStream.readShort();
                    if (version != 1) {
                        throw new IllegalStateException(Intrinsics.stringPlus("Unsupported version number: ", version).toString());
                    }
                    int size = dataInputStream.readInt();
                    for (int i2 = 0; i2 < size; i2++) {
                        Serializable value = readValue(dataInputStream, dataInputStream.readByte());
                        map.put(dataInputStream.readUTF(), value);
                    }
                } catch (Throwable failure) {
                    CloseableKt.closeFinally(dataInputStream, failure);
                    throw failure;
                }
                dataInputStream.close();
            }
        } catch (IOException exception) {
            Logger.get().error(DataTags.TAG, "Error in Data#fromByteArray: ", exception);
        } catch (ClassNotFoundException exception2) {
            Logger.get().error(DataTags.TAG, "Error in Data#fromByteArray: ", exception2);
        }
        return new Data(map);
    }

    public static final Serializable readValue(DataInputStream input, byte valueType) throws IOException {
        if (valueType == 0) {
            return null;
        }
        if (valueType == 1) {
            return Boolean.valueOf(input.readBoolean());
        }
        if (valueType == 2) {
            return Byte.valueOf(input.readByte());
        }
        if (valueType == 3) {
            return Integer.valueOf(input.readInt());
        }
        if (valueType == 4) {
            return Long.valueOf(input.readLong());
        }
        if (valueType == 5) {
            return Float.valueOf(input.readFloat());
        }
        if (valueType == 6) {
            return Double.valueOf(input.readDouble());
        }
        if (valueType == 7) {
            return input.readUTF();
        }
        if (valueType == 8) {
            int size = input.readInt();
            Boolean[] array = new Boolean[size];
            for (int i = 0; i < size; i++) {
                array[i] = Boolean.valueOf(input.readBoolean());
            }
            return array;
        }
        if (valueType == 9) {
            int size2 = input.readInt();
            Byte[] array2 = new Byte[size2];
            for (int i2 = 0; i2 < size2; i2++) {
                array2[i2] = Byte.valueOf(input.readByte());
            }
            return array2;
        }
        if (valueType == 10) {
            int size3 = input.readInt();
            Integer[] array3 = new Integer[size3];
            for (int i3 = 0; i3 < size3; i3++) {
                array3[i3] = Integer.valueOf(input.readInt());
            }
            return array3;
        }
        if (valueType == 11) {
            int size4 = input.readInt();
            Long[] array4 = new Long[size4];
            for (int i4 = 0; i4 < size4; i4++) {
                array4[i4] = Long.valueOf(input.readLong());
            }
            return array4;
        }
        if (valueType == 12) {
            int size5 = input.readInt();
            Float[] array5 = new Float[size5];
            for (int i5 = 0; i5 < size5; i5++) {
                array5[i5] = Float.valueOf(input.readFloat());
            }
            return array5;
        }
        if (valueType == 13) {
            int size6 = input.readInt();
            Double[] array6 = new Double[size6];
            for (int i6 = 0; i6 < size6; i6++) {
                array6[i6] = Double.valueOf(input.readDouble());
            }
            return array6;
        }
        if (valueType == 14) {
            int size7 = input.readInt();
            String[] array7 = new String[size7];
            for (int i7 = 0; i7 < size7; i7++) {
                String stringValue = input.readUTF();
                if (Intrinsics.areEqual(stringValue, "androidx.work.Data-95ed6082-b8e9-46e8-a73f-ff56f00f5d9d")) {
                    stringValue = null;
                }
                array7[i7] = stringValue;
            }
            return array7;
        }
        Intrinsics.throwIllegalState(Intrinsics.stringPlus("Unsupported type ", valueType));
        return null;
    }

    public static PackageInfo getPackageInfoCompat(PackageManager packageManager, String packageName, long flags) {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
            }
            return packageManager.getPackageInfo(packageName, (int) flags);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static Object getParcelableCompat(Bundle bundle, String key, Class clazz) {
        if (Build.VERSION.SDK_INT >= 34) {
            return bundle.getParcelable(key, clazz);
        }
        Parcelable parcelable = bundle.getParcelable(key);
        return clazz.isInstance(parcelable) ? parcelable : null;
    }

    public static JSObject buildSessionJson(ExerciseSessionRecord session, String str) {
        JSObject json = new JSObject();
        json.putString("state", str);
        androidx.health.connect.client.records.metadata.Metadata record = session.getMetadata();
        json.putString("externalRecordId", record.id);
        json.putString("dataOriginPackageName", record.dataOrigin.packageName);
        json.putString("startedAt", session.getStartTime().toString());
        json.putString("endedAt", session.getEndTime().toString());
        return json;
    }

    public static final int findIndex(KeyedArray array, Object key, int hash) {
        int size = array.size;
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            index = ContainerHelpers.binarySearch(array.hashes, size, hash);
        } catch (IndexOutOfBoundsException e) {
            throw new ConcurrentModificationException();
        }
        if (index < 0 || Intrinsics.areEqual(key, array.keys[index])) {
            return index;
        }
        int n = index + 1;
        while (n < size && array.hashes[n] == hash) {
            if (Intrinsics.areEqual(key, array.keys[n])) {
                return n;
            }
            n++;
        }
        for (int i = index - 1; i >= 0 && array.hashes[i] == hash; i--) {
            if (Intrinsics.areEqual(key, array.keys[i])) {
                return i;
            }
        }
        return ~n;
    }

    public static boolean isSignInUrl(String isSignInUrl) {
        try {
            URI uri = new URI(isSignInUrl == null ? "" : isSignInUrl);
            if (Intrinsics.areEqual(uri.getScheme(), "https") && Intrinsics.areEqual(uri.getHost(), "localhost") && uri.getPort() == -1 && uri.getUserInfo() == null && Intrinsics.areEqual(uri.getPath(), "/") && uri.getRawQuery() == null) {
                String fragment = uri.getFragment();
                if (fragment != null) {
                    int queryStart = StringsKt.indexOf(fragment, '?', 0, false);
                    if (queryStart != -1) {
                        fragment = fragment.substring(0, queryStart);
                    }
                }
                if (Intrinsics.areEqual(fragment, "/sign-in")) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public abstract View findViewById(int i);

    public abstract boolean isReady();

    public abstract void notifyStateChange(SyncState syncState, SyncState syncState2);

    public abstract void onThreadFailure(SyncState syncState, Thread thread);

    public abstract boolean checkAccess(BaseFuture stateMatcher, AccessEntry accessEntry, AccessEntry accessEntry2);

    public abstract boolean matchesEntry(BaseFuture stateMatcher, Object obj, Object obj2);

    public abstract boolean compareState(BaseFuture stateMatcher, SyncState syncState, SyncState syncState2);

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
