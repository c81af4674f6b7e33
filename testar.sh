#!/bin/bash
# Installs what is missing (MariaDB, Xvfb), creates the databases and their user, loads the
# schema, builds and runs the tests. Run as root on Debian.
set -e
cd "$(dirname "$0")"

if ! command -v mariadb >/dev/null || ! command -v xvfb-run >/dev/null; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server xvfb xauth
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start

# sistemapedido for the program, sistemapedido_teste for the tests (src/test/resources).
for banco in sistemapedido sistemapedido_teste; do
    mariadb -e "CREATE DATABASE IF NOT EXISTS $banco CHARACTER SET utf8mb4;
        CREATE USER IF NOT EXISTS 'pedido'@'localhost' IDENTIFIED BY 'pedido';
        GRANT ALL ON $banco.* TO 'pedido'@'localhost';"
    mariadb "$banco" < banco/schema.sql
done

xvfb-run -a mvn -B test
