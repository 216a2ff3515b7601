package host;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the host's device key store ("AndroidKeyStore"): every device has one, Robolectric's JVM has none.
 * Keys are held in memory (a PKCS12 key store) and AES keys come from the JDK. The start and the tests call install()
 * before the app asks for it.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public AndroidKeyStoreProvider() {
        super("AndroidKeyStore", "1.0", "Android key store stand-in");
        put("KeyStore.AndroidKeyStore", MemoryKeyStore.class.getName());
        put("KeyGenerator.AES", AesKeyGenerator.class.getName());
    }

    public static synchronized void install() {
        if (Security.getProvider("AndroidKeyStore") == null)
            Security.addProvider(new AndroidKeyStoreProvider());
    }

    public static final class MemoryKeyStore extends KeyStoreSpi {
        private final KeyStore store;

        public MemoryKeyStore() throws Exception {
            store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
        }

        @Override public Key engineGetKey(String alias, char[] password) { try { return store.getKey(alias, password); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public Certificate[] engineGetCertificateChain(String alias) { try { return store.getCertificateChain(alias); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public Certificate engineGetCertificate(String alias) { try { return store.getCertificate(alias); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public Date engineGetCreationDate(String alias) { try { return store.getCreationDate(alias); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) { try { store.setKeyEntry(alias, key, password, chain); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) { try { store.setKeyEntry(alias, key, chain); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public void engineSetCertificateEntry(String alias, Certificate cert) { try { store.setCertificateEntry(alias, cert); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public void engineDeleteEntry(String alias) { try { store.deleteEntry(alias); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public Enumeration<String> engineAliases() { try { return store.aliases(); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public boolean engineContainsAlias(String alias) { try { return store.containsAlias(alias); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public int engineSize() { try { return store.size(); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public boolean engineIsKeyEntry(String alias) { try { return store.isKeyEntry(alias); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public boolean engineIsCertificateEntry(String alias) { try { return store.isCertificateEntry(alias); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public String engineGetCertificateAlias(Certificate cert) { try { return store.getCertificateAlias(cert); } catch (Exception e) { throw new IllegalStateException(e); } }
        @Override public void engineStore(OutputStream stream, char[] password) { }
        @Override public void engineLoad(InputStream stream, char[] password) { }
    }

    public static final class AesKeyGenerator extends KeyGeneratorSpi {
        private final KeyGenerator generator;

        public AesKeyGenerator() throws Exception {
            generator = KeyGenerator.getInstance("AES");
        }

        @Override protected void engineInit(SecureRandom random) { generator.init(256, random); }
        @Override protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) { generator.init(256, random); }
        @Override protected void engineInit(int keysize, SecureRandom random) { generator.init(keysize, random); }
        @Override protected SecretKey engineGenerateKey() { return generator.generateKey(); }
    }
}
