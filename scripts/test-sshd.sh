#!/usr/bin/env bash
# Starts Debian's OpenSSH server on 127.0.0.1:2222 for the tests and the example. Run it as root.
# Its keys, known_hosts and config are written to /var/tmp/sshclient-sshd.
set -euo pipefail
DIR=/var/tmp/sshclient-sshd
TEST_USER=sshclient
TEST_PASSWORD=sshclient-password
KEY_PASSPHRASE=sshclient-passphrase

if [ ! -x /usr/sbin/sshd ] || ! command -v sudo >/dev/null; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq openssh-server sudo >/dev/null
fi

id "$TEST_USER" >/dev/null 2>&1 || useradd -m -s /bin/bash "$TEST_USER"
echo "$TEST_USER:$TEST_PASSWORD" | chpasswd
echo "$TEST_USER ALL=(ALL) NOPASSWD:ALL" > /etc/sudoers.d/sshclient-test
chmod 440 /etc/sudoers.d/sshclient-test

mkdir -p "$DIR" /run/sshd
cd "$DIR"
[ -f host_key ] || ssh-keygen -q -t ed25519 -N '' -f host_key
[ -f id_rsa ] || ssh-keygen -q -t rsa -b 3072 -N '' -f id_rsa
[ -f id_ed25519 ] || ssh-keygen -q -t ed25519 -N '' -f id_ed25519
if [ ! -f id_rsa_passphrase ]; then
  cp id_rsa id_rsa_passphrase && cp id_rsa.pub id_rsa_passphrase.pub
  ssh-keygen -q -p -P '' -N "$KEY_PASSPHRASE" -f id_rsa_passphrase
fi
cat id_rsa.pub id_ed25519.pub > authorized_keys
echo "[127.0.0.1]:2222 $(cat host_key.pub)" > known_hosts
cat > sshd_config <<CONF
Port 2222
ListenAddress 127.0.0.1
HostKey $DIR/host_key
PidFile $DIR/sshd.pid
AuthorizedKeysFile $DIR/authorized_keys
PasswordAuthentication yes
PermitRootLogin prohibit-password
StrictModes no
CONF

if [ -f sshd.pid ]; then
  kill "$(cat sshd.pid)" 2>/dev/null || true
  # sshd removes its pid file when it ends
  for _ in $(seq 50); do [ -f sshd.pid ] || break; sleep 0.1; done
  rm -f sshd.pid
fi
# A private /tmp, so that the server's /tmp is not the client's, as on a remote host.
unshare --mount --propagation private sh -c "mount -t tmpfs tmpfs /tmp && exec /usr/sbin/sshd -f $DIR/sshd_config"
for _ in $(seq 50); do
  (exec 3<>/dev/tcp/127.0.0.1/2222) 2>/dev/null && exit 0
  sleep 0.1
done
echo "sshd did not start on 127.0.0.1:2222" >&2
exit 1
