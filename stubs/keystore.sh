#!/bin/sh
# Makes the self-signed TLS certificate of the stand-in web server (stubs/java/stubs/web/
# StubWebServer) for every host name in stubs/hosts: target/stubs-tls.p12 holds the key, and
# target/stubs-trust.p12 the certificate that test and README runs trust
# (-Djavax.net.ssl.trustStore=target/stubs-trust.p12 -Djavax.net.ssl.trustStorePassword=changeit).
set -eu
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T"
if [ -f "$T/stubs-trust.p12" ] && [ "$T/stubs-tls.p12" -nt stubs/hosts ]; then exit 0; fi
san=$(awk '!/^#/ && NF >= 2 { for (i = 2; i <= NF; i++) print "dns:" $i }' stubs/hosts | sort -u | paste -sd, -)
rm -f "$T/stubs-tls.p12" "$T/stubs-trust.p12" "$T/stubs.crt"
keytool -genkeypair -alias stubs -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$san,ip:127.0.0.1" -keystore "$T/stubs-tls.p12" -storetype PKCS12 \
    -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stubs -keystore "$T/stubs-tls.p12" -storetype PKCS12 -storepass changeit \
    -file "$T/stubs.crt" >/dev/null 2>&1
keytool -importcert -noprompt -alias stubs -file "$T/stubs.crt" -keystore "$T/stubs-trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
